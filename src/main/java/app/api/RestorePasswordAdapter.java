/*
 * Turns a password-restore request's outcome into a boolean for a ResultListener. An error reports
 * false and then shows a formatted toast from both error strings.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Reports true or false; the response body is not parsed on success.
 */
final class RestorePasswordAdapter implements ResponseHandler {
    final ResultListener listener;
    final Context context;

    RestorePasswordAdapter(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        listener.processFinished(true);
    }

    /**
     * json is the possibly null body and error the failure message, passed to the toast in that
     * order.
     */
    @Override
    public void onError(String json, String error) {
        listener.processFinished(false);
        // Runs after the listener. Context must be an Activity, or the cast throws.
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
