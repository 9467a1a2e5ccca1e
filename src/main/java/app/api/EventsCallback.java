/*
 * Adapts ResponseHandler to Event.OnReceiveEvents.EventListListener. A success body is parsed by
 * JsonResponseParser.parseEvents and forwarded, while an error forwards null and then shows a
 * toast built from both error strings. The listener is called exactly once per callback, and
 * context is used only for that toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.Event;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Hands EventsActivity the place's events as parseEvents reads them, or null on a failure.
 */
final class EventsCallback implements ResponseHandler {
    final Event.OnReceiveEvents.EventListListener listener;
    final Context context;

    EventsCallback(Event.OnReceiveEvents.EventListListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        // Whatever parseEvents returns is passed through without further checks.
        listener.processFinished(JsonResponseParser.parseEvents(response));
    }

    @Override
    public void onError(String message, String data) {
        // Failure is reported as null, so the listener must handle a null list.
        listener.processFinished(null);
        // Runs after the listener; the cast requires context to be an Activity.
        CustomToast.showFormattedToast((Activity) context, message, data);
    }
}
