/*
 * Gson type token that keeps List<Accounting>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Accounting;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AccountingListToken extends TypeToken<List<Accounting>> {
}
