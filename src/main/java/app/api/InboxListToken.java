/*
 * Gson type token that keeps List<Inbox>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Inbox;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class InboxListToken extends TypeToken<List<Inbox>> {
}
