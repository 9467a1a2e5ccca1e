/*
 * Reports an update-menu-item request's outcome as a boolean to a ResultListener. An error reports
 * false and is followed by a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener signaling success regardless of body.
 */
final class UpdateMenuItemAdapter implements ResponseHandler {
    final ResultListener cb;
    /**
     * Read only by onError, to show the toast.
     */
    final Context ctx;

    UpdateMenuItemAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    /**
     * Delivery alone reports true; the body is not read.
     */
    @Override public void onSuccess(String json) { cb.processFinished(true); }

    /**
     * title is the response body, which may be null; message is the failure text.
     */
    @Override public void onError(String title, String message) {
        // False on error, then a toast; ctx must be an Activity.
        cb.processFinished(false);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
