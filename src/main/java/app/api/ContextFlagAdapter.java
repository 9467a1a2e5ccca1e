/*
 * Lets the response body decide the result: on success JsonResponseParser.checkSuccessFlag
 * examines the JSON and its boolean is passed on, so a delivered response can still report false;
 * transport errors report false plus a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener, checking the success flag of the response.
 */
final class ContextFlagAdapter implements ResponseHandler {
    final ResultListener cb; final Context ctx;
    ContextFlagAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override
    public void onSuccess(String json) { cb.processFinished(JsonResponseParser.checkSuccessFlag(ctx, json)); }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
