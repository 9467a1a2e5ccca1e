/*
 * Turns the outcome of a registration-completion request into a boolean for a ResultListener. Any
 * delivered response counts as success. An error reports false and then shows a toast built from
 * the two error strings.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Reports true or false; the response body is never read on success.
 */
final class CompleteRegistrationAdapter implements ResponseHandler {
    final ResultListener listener;
    final Context context;

    CompleteRegistrationAdapter(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        listener.processFinished(true);
    }

    /**
     * json is the response body, which may be null, and error is the failure message, in
     * ResponseHandler's order.
     */
    @Override
    public void onError(String json, String error) {
        listener.processFinished(false);
        // Runs after the listener. A non-Activity context makes this cast throw.
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
