package app.api;

import com.garvazo.android.business.model.Accounting;

import java.util.List;

/**
 * Empty subclass that fixes List<Accounting> as the superclass type argument.
 */
final class AccountingListToken extends c.e.b.b.a_2<List<Accounting>> {
}
