/*
 * Reports the outcome of a move-menu-item request as a boolean to a ResultListener. An error toast
 * follows a false result.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener: true on success, false on error.
 */
final class MoveMenuItemAdapter implements ResponseHandler {
    /**
     * Both fields are set once, in the constructor; ctx is read only on error.
     */
    final ResultListener cb; final Context ctx;
    MoveMenuItemAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    /**
     * Success means the response arrived; its content is not checked.
     */
    @Override public void onSuccess(String json) { cb.processFinished(true); }

    /**
     * title receives the response body, which ResponseHandler allows to be null.
     */
    @Override
    public void onError(String title, String message) {
        // Errors report false before toasting; ctx must be an Activity.
        cb.processFinished(false);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
