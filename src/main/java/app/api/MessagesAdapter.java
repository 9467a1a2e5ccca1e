/*
 * Delivers inbox messages to a listener: the success body is parsed with parseInboxMessages, and
 * an error delivers null and then shows a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.Inbox;
import com.garvazo.android.business.view.widget.CustomToast;

final class MessagesAdapter implements ResponseHandler {
    final Inbox.InboxDelegate.GetMessagesListener listener;
    final Context context;

    MessagesAdapter(Inbox.InboxDelegate.GetMessagesListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // Null also arrives here when the body lacks a "data" array, so listeners must handle null
        // on both paths.
        listener.processFinished(JsonResponseParser.parseInboxMessages(json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
