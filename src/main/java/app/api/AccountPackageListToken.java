package app.api;

import com.garvazo.android.business.model.AccountPackage;

import java.util.List;

/**
 * Empty subclass that fixes List<AccountPackage> as the superclass type argument.
 */
final class AccountPackageListToken extends c.e.b.b.a_2<List<AccountPackage>> {
}
