/*
 * Reports a request outcome to a ResultListener: success yields true without reading the body, and
 * an error yields false and then shows a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener signaling success regardless of body.
 */
final class ActionFlagAdapter implements ResponseHandler {
    final ResultListener cb; final Context ctx;
    ActionFlagAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override public void onSuccess(String json) { cb.processFinished(true); }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(false);
        // Needs an Activity context; the listener is notified before this cast.
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
