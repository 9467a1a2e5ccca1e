package app.api;

import com.garvazo.android.business.model.Account;

import java.util.List;

/**
 * Empty subclass that fixes List<Account> as the superclass type argument.
 */
final class AccountListToken extends c.e.b.b.a_2<List<Account>> {
}
