/*
 * Reports completion to a ResultListener without inspecting the body: true for a success, false
 * for an error, and the error's title and message are then shown as a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener signaling success regardless of body.
 */
final class VerifyFlagAdapter implements ResponseHandler {
    final ResultListener cb;
    final Context ctx;

    VerifyFlagAdapter(ResultListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) { cb.processFinished(true); }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        // Cast assumes an Activity context.
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
