/*
 * Unlike the plain flag adapters, success here is not automatically true: the body goes to
 * JsonResponseParser.parseBooleanData with the context, and its result reaches the ResultListener;
 * errors report false and show a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener, parsing the flag from the response.
 */
final class ContextBooleanAdapter implements ResponseHandler {
    final ResultListener cb; final Context ctx;
    ContextBooleanAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override
    public void onSuccess(String json) { cb.processFinished(JsonResponseParser.parseBooleanData(ctx, json)); }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
