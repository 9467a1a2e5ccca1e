package app.api;

import com.garvazo.android.business.model.Inbox;

import java.util.List;

/**
 * Empty subclass that fixes List<Inbox> as the superclass type argument.
 */
final class InboxListToken extends c.e.b.b.a_2<List<Inbox>> {
}
