/*
 * Gson type token that keeps List<Checkout>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Checkout;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class CheckoutListToken extends TypeToken<List<Checkout>> {
}
