/*
 * Maps a request outcome onto StatusListener.onStatus. Success gives (true, "") and ignores the
 * response text. An error gives (false, data) before a formatted toast, which casts the context to
 * Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

final class StatusCallback implements ResponseHandler {
    final StatusListener listener;
    final Context context;

    StatusCallback(StatusListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        listener.onStatus(true, "");
    }

    @Override
    public void onError(String message, String data) {
        listener.onStatus(false, data);
        CustomToast.showFormattedToast((Activity) context, message, data);
    }
}
