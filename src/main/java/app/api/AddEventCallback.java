/*
 * Adapts ResponseHandler to Event.OnReceiveEvents.OnAddEvent. A success body goes through
 * JsonResponseParser.parseDataIntOrNegativeOne and the integer it returns is forwarded. An error
 * forwards -1 and then shows a formatted toast. Each callback reaches the listener exactly once.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.Event;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Hands EventsActivity the id the server gave a new event, or -1 on a failure.
 */
final class AddEventCallback implements ResponseHandler {
    final Event.OnReceiveEvents.OnAddEvent listener;
    /**
     * Read only in onError, to host the toast.
     */
    final Context context;

    AddEventCallback(Event.OnReceiveEvents.OnAddEvent listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        // The parsed integer is passed on unchanged.
        listener.processFinished(JsonResponseParser.parseDataIntOrNegativeOne(response));
    }

    @Override
    public void onError(String message, String data) {
        // Failure is reported as -1, so listeners must read -1 as no result.
        listener.processFinished(-1);
        // Runs after the listener; the cast requires context to be an Activity.
        CustomToast.showFormattedToast((Activity) context, message, data);
    }
}
