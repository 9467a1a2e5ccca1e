/*
 * Gson type token that keeps List<Event>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Event;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class EventListToken extends TypeToken<List<Event>> {
}
