/*
 * Gson type token that keeps List<AccountPackage>'s element type for deserialization.
 */
package app.api;

import com.garvazo.android.business.model.AccountPackage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AccountPackageListToken extends TypeToken<List<AccountPackage>> {
}
