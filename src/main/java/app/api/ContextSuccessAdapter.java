/*
 * Delivers the verdict of JsonResponseParser.checkSuccess on a received body to a ResultListener,
 * so a successful transport may still produce false; an error produces false and a formatted toast
 * using ctx as an Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener, checking whether the response reports success.
 */
final class ContextSuccessAdapter implements ResponseHandler {
    final ResultListener cb; final Context ctx;
    ContextSuccessAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override
    public void onSuccess(String json) { cb.processFinished(JsonResponseParser.checkSuccess(ctx, json)); }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
