/*
 * Robolectric tests of the accounting screen's three tabs (report, bank accounts, withdrawals),
 * driven through the views and checked against the backend's stored lists through
 * server.placeList. The helpers sign in and open the screen, and lay out recyclers at a fixed 1080
 * by 4000 px so every row gets a view holder. They also find tab pages by the pager's fragment tag
 * and submit the withdrawal dialog while capturing the resulting toast. Each test starts a fresh
 * backend and clears Global.baseInformation. The plan check that gates the drawer entry is
 * exercised with plans 1 and 2.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AccountingActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Accounting screen: the report, the bank accounts and the withdrawal requests, against the
 * backend stand-in. Place 1 has three accepted orders and 135000 left to withdraw.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountingTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Cleared so that base information cached by an earlier test is not reused.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** The owner of place 1, signed in, on the accounting screen opened directly. */
    private AccountingActivity openAsOwner() {
        // Sign-in comes first because setup() takes the activity through onCreate and onResume in
        // one call.
        AppDriver.logIn("989121111111", "owner-pass");
        return Robolectric.buildActivity(AccountingActivity.class).setup().get();
    }

    /** The dashboard the app starts on for the stored owner. */
    private Activity startMain() {
        // The splash picks the next screen; nextStarted gives the intent it started, and launch
        // turns that intent into the dashboard.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppDriver.launch(AppDriver.nextStarted(splash));
    }

    private static void layOut(View view) {
        // Without a measure and layout pass the recycler binds no rows, so
        // findViewHolderForAdapterPosition would return null; 4000 px of height leaves room for
        // every row these tests use.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Lets the tab listener's 100 ms delay and the fades run out. */
    private static void settle() {
        // Advances the main looper's clock by one second, running every delayed message that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void selectTab(Activity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(position).select();
        settle();
    }

    /** Waits for the recycler to hold rows and returns the views of all of them, laid out. */
    private static List<View> rows(RecyclerView recycler, int count) {
        // Waits on the item count first, since the rows arrive from the server after the screen
        // opens.
        AppDriver.waitUntil(() -> recycler.getAdapter().getItemCount() == count);
        layOut(recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Relies on the layout pass above: a position with no view holder fails here.
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view of the page at the position, found by the tag the pager gives its fragments. */
    private static View page(AccountingActivity activity, int position) {
        // Uses the tag FragmentPagerAdapter gives its pages, "android:switcher:" plus the pager id
        // and the position; the page must already have been created.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    private Dialog openWithdrawalDialog(Activity activity) {
        activity.findViewById(R.id.fab_add).performClick();
        // The fab click shows the dialog synchronously, so the latest dialog is this one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner accounts = dialog.findViewById(R.id.spn_accounts);
        // The accounts spinner fills from the server, so the dialog is returned only once it has
        // at least one entry.
        AppDriver.waitUntil(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        return dialog;
    }

    /** Sends a withdrawal by the pay type at the position and waits for the toast it ends with. */
    private String requestWithdrawal(Activity activity, int payTypePosition) {
        Dialog dialog = openWithdrawalDialog(activity);
        ((Spinner) dialog.findViewById(R.id.spn_pay_type)).setSelection(payTypePosition);
        // Reset so the wait below sees only the toast this save produces, not one left by an
        // earlier request.
        ShadowToast.reset();
        dialog.findViewById(R.id.bt_save).performClick();
        AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** A drawer row's texts, one per line. */
    private static String rowText(View row) {
        StringBuilder texts = new StringBuilder();
        collectTexts(row, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first: a view's own text comes before its children's, and each text is followed by
        // a newline.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void reportFromTheDrawerListsAcceptedOrders() {
        AppDriver.logIn("989121111111", "owner-pass");
        // setPlan(1, 2) moves to plan 2, under which the drawer lists accounting;
        // planOneDrawerHasNoAccounting checks plan 1.
        server.setPlan(1, 2);
        Activity main = startMain();
        RecyclerView drawer = main.findViewById(R.id.main_recycler);
        layOut(drawer);
        View entry = null;
        // Scans every row instead of a fixed position, so the entry may sit anywhere in the
        // drawer.
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            View row = drawer.findViewHolderForAdapterPosition(i).itemView;
            if (rowText(row).contains(main.getString(R.string.accounting))) {
                entry = row;
            }
        }
        assertNotNull(entry);
        entry.performClick();
        AccountingActivity accounting = (AccountingActivity) AppDriver.launch(AppDriver.nextStarted(main));

        // Three accepted orders, newest first: row 0 is A1002 and row 2, the oldest, is A0990.
        List<View> rows = rows(accounting.findViewById(R.id.accounting_recycler_view), 3);
        View newest = rows.get(0);
        assertEquals("Order A1002", text(newest, R.id.orderId_txt));
        // 2024-04-30 is 11 Ordibehesht 1403.
        assertEquals("1403/2/11 19:10:00", text(newest, R.id.date_txt));
        // Worked number: 150000 paid at a 10% commission leaves 150000 × 0.9 = 135000 for the
        // place.
        assertEquals("Customer paid: 150000", text(newest, R.id.price_txt));
        assertEquals("Commission: 10%", text(newest, R.id.commission_txt));
        assertEquals("Place fee: 135000", text(newest, R.id.place_fee));
        assertEquals("Order A0990", text(rows.get(2), R.id.orderId_txt));
        // Dates appear in the Solar Hijri calendar, with month and day not zero-padded.
        assertEquals("1402/10/15 20:00:00", text(rows.get(2), R.id.date_txt));
        // The hidden no-feed layout confirms rows were found, the opposite of the check in
        // placeWithoutOrdersShowsNoFeed.
        assertEquals(View.GONE, page(accounting, 0).findViewById(R.id.noFeed_layout).getVisibility());
        // The add buttons belong to the other tabs.
        assertEquals(View.GONE, accounting.findViewById(R.id.fab_add).getVisibility());
        assertEquals(View.GONE, accounting.findViewById(R.id.fab_add_account).getVisibility());
    }

    @Test
    public void placeWithoutOrdersShowsNoFeed() {
        AppDriver.logIn("989122222222", "newbie-pass");
        // A one-element array lets the callback lambda store the new place's id; 0 means no answer
        // yet.
        int[] placeId = new int[1];
        // A bare activity serves only as the context that addPlace needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequests.addPlace(host, 1, 1, 1, "Corner Cafe", id -> placeId[0] = id);
        // addPlace answers asynchronously, so the test waits for the id before opening accounting.
        AppDriver.waitUntil(() -> placeId[0] != 0);

        // Opened for the newly signed-in owner, whose only place was just created and has no
        // orders.
        AccountingActivity accounting = Robolectric.buildActivity(AccountingActivity.class).setup().get();
        View report = page(accounting, 0);
        AppDriver.waitUntil(() -> report.findViewById(R.id.noFeed_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) report.findViewById(R.id.accounting_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void addedBankAccountJoinsTheListAndExpands() {
        AccountingActivity accounting = openAsOwner();
        // Tab 1 holds the bank accounts, and each tab shows only its own add button.
        selectTab(accounting, 1);
        assertEquals(View.VISIBLE, accounting.findViewById(R.id.fab_add_account).getVisibility());
        assertEquals(View.GONE, accounting.findViewById(R.id.fab_add).getVisibility());
        RecyclerView banks = page(accounting, 1).findViewById(R.id.banks_recycler);
        // Place 1 starts with exactly one account.
        assertEquals("Bank: Melli", text(rows(banks, 1).get(0), R.id.bank_name));

        accounting.findViewById(R.id.fab_add_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText bankName = dialog.findViewById(R.id.bank_name_txt);
        EditText ownerName = dialog.findViewById(R.id.owner_name_txt);
        EditText accountNumber = dialog.findViewById(R.id.account_number_txt);
        EditText cardNumber = dialog.findViewById(R.id.card_number_txt);
        EditText shaba = dialog.findViewById(R.id.shaba_number_txt);
        View save = dialog.findViewById(R.id.bt_save);
        bankName.setText("Saman");
        // Saved with only the bank name filled in, to trigger validation of the remaining fields.
        save.performClick();
        // Only the first empty field is marked.
        assertEquals(accounting.getString(R.string.requirement), String.valueOf(ownerName.getError()));
        assertNull(accountNumber.getError());
        ownerName.setText("Sara Ahmadi");
        accountNumber.setText("4455667788");
        cardNumber.setText("6219861012345678");
        shaba.setText("IR560560000000004455667788");
        save.performClick();
        // The progress fades in shown, not hidden until its fade has ended.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_save).getVisibility());

        // The dialog closing marks a finished save; after that the server holds the existing
        // account plus the new one.
        AppDriver.waitUntil(() -> !dialog.isShowing());
        JsonArray stored = server.placeList(1, "banks");
        assertEquals(2, stored.size());
        JsonObject added = stored.get(1).getAsJsonObject();
        assertEquals("Saman", added.get("bank_name").getAsString());
        assertEquals("4455667788", added.get("account_number").getAsString());
        assertEquals("6219861012345678", added.get("card_number").getAsString());
        assertEquals("IR560560000000004455667788", added.get("shaba_number").getAsString());
        // The list refreshes to two rows, with the new account last and collapsed until its toggle
        // is tapped.
        View row = rows(banks, 2).get(1);
        assertEquals("Bank: Saman", text(row, R.id.bank_name));
        assertEquals(View.GONE, row.findViewById(R.id.lyt_expand).getVisibility());
        row.findViewById(R.id.bt_toggle).performClick();
        // The expand animation needs the looper to run before the section reports visible.
        settle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyt_expand).getVisibility());
        assertEquals("Sara Ahmadi", text(row, R.id.owner_name));
        assertEquals("6219861012345678", text(row, R.id.card_number));
        assertEquals("IR560560000000004455667788", text(row, R.id.shaba_number));
    }

    @Test
    public void withdrawalsAreListedAndARequestIsSent() {
        AccountingActivity accounting = openAsOwner();
        selectTab(accounting, 2);
        assertEquals(View.VISIBLE, accounting.findViewById(R.id.fab_add).getVisibility());
        assertEquals(View.GONE, accounting.findViewById(R.id.fab_add_account).getVisibility());
        // One earlier withdrawal already exists, and it has been paid out.
        View paid = rows(page(accounting, 2).findViewById(R.id.checkout_recycler), 1).get(0);
        // The paid amount is shown as a plain number with no grouping.
        assertEquals("675000", text(paid, R.id.paid_amount));
        assertEquals(accounting.getString(R.string.deposited), text(paid, R.id.status));
        // 2024-02-20 is 1 Esfand 1402.
        assertEquals("1402/12/1 10:00:00", text(paid, R.id.request_date));
        paid.findViewById(R.id.bt_toggle).performClick();
        settle();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lyt_expand).getVisibility());
        // Once expanded, the row shows the transaction's id, date, destination and type.
        assertEquals("900", text(paid, R.id.transaction_id));
        assertEquals("1402/12/3 09:30:00", text(paid, R.id.transaction_date));
        assertEquals("6037991234567890", text(paid, R.id.destination));
        assertFalse(text(paid, R.id.transaction_type).isEmpty());

        // Paya, to the one account.
        assertEquals(accounting.getString(R.string.checkout_request_success), requestWithdrawal(accounting, 1));
        // A successful request closes the dialog, and the server now stores the paid withdrawal
        // plus this one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonArray withdrawals = server.placeList(1, "withdrawals");
        assertEquals(2, withdrawals.size());
        JsonObject sent = withdrawals.get(1).getAsJsonObject();
        assertEquals(1, sent.get("status").getAsInt());
        // Pay type position 1 is sent as method 2.
        assertEquals(2, sent.get("method").getAsInt());
        assertEquals("IR120170000000123456789012", sent.get("destination").getAsString());
        // The amount is the whole remaining balance of 135000, although the test types no amount.
        assertEquals(135000, sent.get("amount").getAsInt());
    }

    /** The second dialog takes its accounts from the kept list; the server refuses with 1500. */
    @Test
    public void anotherRequestWhileOneIsPendingShowsTheError() {
        AccountingActivity accounting = openAsOwner();
        selectTab(accounting, 2);
        // The first request succeeds and stays unpaid, which sets up the refusal below.
        assertEquals(accounting.getString(R.string.checkout_request_success), requestWithdrawal(accounting, 0));

        // The second save is refused; the toast shows the server's error text, and the dialog
        // stays open.
        assertEquals(accounting.getString(R.string.an_other_pending_request_in_row), requestWithdrawal(accounting, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still two entries, the paid one and the first request; the refused request was not
        // stored.
        assertEquals(2, server.placeList(1, "withdrawals").size());
    }

    @Test
    public void requestWithin30DaysOfThePaidOneShowsTheError() {
        AccountingActivity accounting = openAsOwner();
        selectTab(accounting, 2);
        assertEquals(accounting.getString(R.string.checkout_request_success), requestWithdrawal(accounting, 0));
        // Marks the new request as paid, so the next one falls within 30 days of it.
        server.payWithdrawals(1);

        assertEquals(accounting.getString(R.string.must_wait_at_least_30_days_to_send_new_withdrawal_request),
                requestWithdrawal(accounting, 0));
        // The refused request adds nothing to the stored list.
        assertEquals(2, server.placeList(1, "withdrawals").size());
    }

    /** The purchase check: on plan 1 the drawer offers no accounting. */
    @Test
    public void planOneDrawerHasNoAccounting() {
        AppDriver.logIn("989121111111", "owner-pass");
        // There is no setPlan call here, so the place keeps plan 1.
        Activity main = startMain();
        RecyclerView drawer = main.findViewById(R.id.main_recycler);
        layOut(drawer);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            assertFalse(rowText(drawer.findViewHolderForAdapterPosition(i).itemView)
                    .contains(main.getString(R.string.accounting)));
        }
    }
}
