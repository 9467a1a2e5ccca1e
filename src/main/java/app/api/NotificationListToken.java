package app.api;

import com.garvazo.android.business.model.Notification;

import java.util.List;

/**
 * Empty subclass that fixes List<Notification> as the superclass type argument.
 */
final class NotificationListToken extends c.e.b.b.a_2<List<Notification>> {
}
