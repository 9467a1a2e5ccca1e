/*
 * Tells an archive listener whether the request went through: true on success, and false on error
 * followed by a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.Inbox;
import com.garvazo.android.business.view.widget.CustomToast;

final class MessageArchiveAdapter implements ResponseHandler {
    final Inbox.InboxDelegate.MessageAsArchiveListener listener;
    final Context context;

    MessageArchiveAdapter(Inbox.InboxDelegate.MessageAsArchiveListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // The response body is not read, so any success callback reports true.
        listener.processFinished(true);
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(false);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
