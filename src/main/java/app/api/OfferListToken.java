package app.api;

import com.garvazo.android.business.model.Offer;

import java.util.List;

/**
 * Empty subclass that fixes List<Offer> as the superclass type argument.
 */
final class OfferListToken extends c.e.b.b.a_2<List<Offer>> {
}
