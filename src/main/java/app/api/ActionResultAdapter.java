/*
 * Forwards the raw response string to a SuccessCallback on success; on error it passes null
 * instead, so callers must treat null as failure, then shows a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to SuccessCallback, passing the raw response or null on error.
 */
final class ActionResultAdapter implements ResponseHandler {
    final SuccessCallback cb; final Context ctx;
    ActionResultAdapter(SuccessCallback cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override public void onSuccess(String json) { cb.onSuccess(json); }

    @Override
    public void onError(String title, String message) {
        cb.onSuccess(null);
        // Cast needs ctx to be an Activity.
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
