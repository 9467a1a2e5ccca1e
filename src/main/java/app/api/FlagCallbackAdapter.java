/*
 * Signals request completion as a boolean: success gives true with the body ignored, and error
 * gives false before displaying title and message in a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener: true on success, false on error.
 */
final class FlagCallbackAdapter implements ResponseHandler {
    final ResultListener cb;
    final Context ctx;

    FlagCallbackAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override
    public void onSuccess(String json) {
        cb.processFinished(true);
    }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        // ctx must be an Activity for this cast.
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
