/*
 * Reports a signup call's outcome as a boolean to a ResultListener. An error reports false and
 * then shows a toast made from both error strings.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Reports true or false; the response body is not parsed on success.
 */
final class SignupCallAdapter implements ResponseHandler {
    final ResultListener listener;
    final Context context;

    SignupCallAdapter(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        listener.processFinished(true);
    }

    /**
     * json is the response body, possibly null, and error is the failure message, in
     * ResponseHandler's order.
     */
    @Override
    public void onError(String json, String error) {
        listener.processFinished(false);
        // Shown after the listener is told. Context must be an Activity for this cast.
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
