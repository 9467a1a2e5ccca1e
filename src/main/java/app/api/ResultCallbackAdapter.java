/*
 * On success the body and context go to JsonResponseParser.extractUserToken and its result reaches
 * the SuccessCallback; on error the callback receives null and a toast is shown.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to SuccessCallback, passing the value extracted from the response.
 */
final class ResultCallbackAdapter implements ResponseHandler {
    final SuccessCallback cb;
    final Context ctx;

    ResultCallbackAdapter(SuccessCallback cb, Context ctx) {
        this.cb = cb;
        this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        cb.onSuccess(JsonResponseParser.extractUserToken(ctx, json));
    }

    @Override
    public void onError(String title, String message) {
        // Null is reported through onSuccess itself, so null is the failure signal.
        cb.onSuccess(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
