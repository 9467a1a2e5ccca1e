/*
 * Reports the outcome of an open-hours request as a boolean to a ResultListener, showing a toast
 * after false on error.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to ResultListener: true on success, false on error.
 */
final class OpenHoursAdapter implements ResponseHandler {
    /**
     * Set once in the constructor; ctx is read only by onError.
     */
    final ResultListener cb; final Context ctx;
    OpenHoursAdapter(ResultListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    /**
     * Reports true for any delivered response; the body is ignored.
     */
    @Override
    public void onSuccess(String json) { cb.processFinished(true); }

    /**
     * title is the possibly null response body and message is the failure text.
     */
    @Override
    public void onError(String title, String message) {
        // False on error, then a toast; ctx must be an Activity.
        cb.processFinished(false);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
