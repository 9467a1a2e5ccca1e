package app.api;

import com.garvazo.android.business.model.Checkout;

import java.util.List;

/**
 * Empty subclass that fixes List<Checkout> as the superclass type argument.
 */
final class CheckoutListToken extends c.e.b.b.a_2<List<Checkout>> {
}
