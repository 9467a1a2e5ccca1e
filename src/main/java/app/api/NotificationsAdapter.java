/*
 * Passes notifications parsed by JsonResponseParser.parseNotifications straight to the
 * NotificationsDelegate; on error the delegate gets null and the title and message appear as a
 * toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.NotificationsDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to NotificationsDelegate.
 */
final class NotificationsAdapter implements ResponseHandler {
    final NotificationsDelegate cb;
    final Context ctx;

    NotificationsAdapter(NotificationsDelegate cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        cb.processFinished(JsonResponseParser.parseNotifications(json));
    }

    @Override
    public void onError(String title, String message) {
        // Null is delivered first so the delegate is notified even if the Activity cast below
        // throws.
        cb.processFinished(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
