/*
 * Feeds a CountListener the integer parsed from the response with parseDataIntOrZero; an error
 * sends 0 and a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapter returning integer result or zero.
 */
final class IntResultAdapter implements ResponseHandler {
    final CountListener cb; final Context ctx;
    IntResultAdapter(CountListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override
    public void onSuccess(String json) { cb.onCount(JsonResponseParser.parseDataIntOrZero(json)); }

    @Override
    public void onError(String title, String message) {
        // With 0 here, a parsed count of zero and a failed request look the same to the listener.
        cb.onCount(0);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
