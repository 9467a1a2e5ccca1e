/*
 * Gson type token that keeps List<Notification>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Notification;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class NotificationListToken extends TypeToken<List<Notification>> {
}
