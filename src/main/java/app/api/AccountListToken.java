/*
 * Gson type token that keeps List<Account>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.Account;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AccountListToken extends TypeToken<List<Account>> {
}
