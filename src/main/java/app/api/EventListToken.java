package app.api;

import com.garvazo.android.business.model.Event;

import java.util.List;

/**
 * Empty subclass that fixes List<Event> as the superclass type argument.
 */
final class EventListToken extends c.e.b.b.a_2<List<Event>> {
}
