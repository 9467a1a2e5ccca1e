/*
 * Collapses a response into one boolean for a ResultListener: true for any success body, false on
 * error, followed by a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener: true on success, false on error.
 */
final class BooleanCallbackAdapter implements ResponseHandler {
    final ResultListener cb;
    final Context ctx;

    BooleanCallbackAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override
    public void onSuccess(String json) {
        cb.processFinished(true);
    }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        // Listener first: a non-Activity ctx throws here only after the result is delivered.
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
