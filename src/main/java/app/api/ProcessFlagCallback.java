/*
 * Turns a request outcome into a boolean for a ResultListener. Success calls processFinished(true)
 * without reading the response body. An error calls processFinished(false) and then shows a toast,
 * which requires the context to be an Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

final class ProcessFlagCallback implements ResponseHandler {
    final ResultListener listener;
    final Context context;

    ProcessFlagCallback(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        listener.processFinished(true);
    }

    @Override
    public void onError(String message, String data) {
        listener.processFinished(false);
        CustomToast.showFormattedToast((Activity) context, message, data);
    }
}
