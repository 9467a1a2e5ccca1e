/*
 * Gson type token that keeps List<Offer>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Offer;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class OfferListToken extends TypeToken<List<Offer>> {
}
