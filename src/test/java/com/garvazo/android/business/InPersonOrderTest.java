/*
 * Drives the in-person ordering screen end to end under Robolectric, against a local backend
 * started for each test. Each test signs the owner in, passes the splash, taps the dashboard tile
 * and waits for the menu before acting. Taps on menu rows, the price sheet, the cart and the
 * payment sheet are checked three ways: against the totals shown, against the cart and order rows
 * kept in the Sugar database, and against the orders the backend stores for the place. The helpers
 * find rows by their visible titles, and idling the main looper after each fragment switch is what
 * lets the new fragment's views be found.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.CartOrderItem;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.LocalOrderItem;
import com.garvazo.android.business.view.activity.InPersonOrderActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.kyfe.business.R;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiRequests;
import app.business.fragment.CartFragment;
import app.business.fragment.MenuListFragment;
import backend.BackendServer;

/**
 * In-person orders of the seed owner's place 1, opened from the dashboard on a plan above 1: the
 * menu with its cart, the cart with payment, and the upload of the orders taken on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class InPersonOrderTest {
    /**
     * Place id passed to the backend both to raise the plan and to read the offline orders stored
     * for it.
     */
    private static final int PLACE = 1;

    /**
     * Started fresh in setUp and stopped in tearDown, so stored orders and plans do not carry over
     * between tests.
     */
    private BackendServer server;
    /**
     * Application context, used to reach the shadowed ConnectivityManager when a test takes the
     * network away.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // The static base information is cleared so the splash loads it again from this test's
        // backend instead of reusing what an earlier test left in the same process.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    // ── Jobs ──

    @Test
    public void menuAddsToTheCartAndOpensIt() {
        InPersonOrderActivity screen = openInPersonOrders();
        // The action bar title confirms that the tile opened the in-person screen.
        assertEquals(screen.getString(R.string.in_person_order_registration),
                screen.getSupportActionBar().getTitle().toString());
        View kebabs = category(screen, "Kebabs");
        // Categories start collapsed; the toggle opens the item list, and the cart bar stays
        // hidden while the cart is empty.
        kebabs.findViewById(R.id.bt_toggle).performClick();
        assertEquals(View.VISIBLE, kebabs.findViewById(R.id.lyt_expand).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_cart_bottom).getVisibility());

        // A single price goes straight into the cart.
        menuItem(screen, "Kebabs", "Koobideh").findViewById(R.id.add_iv).performClick();
        menuItem(screen, "Kebabs", "Koobideh").findViewById(R.id.add_iv).performClick();
        menuItem(screen, "Kebabs", "Koobideh").findViewById(R.id.add_iv).performClick();
        menuItem(screen, "Kebabs", "Koobideh").findViewById(R.id.remove_iv).performClick();
        // Three adds and one remove leave 2; at 150000 each, the bar shows 300000.
        assertEquals("2", text(menuItem(screen, "Kebabs", "Koobideh"), R.id.quantity_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_cart_bottom).getVisibility());
        // The total is a string resource formatted with a float, so the expected text is built the
        // same way.
        assertEquals(screen.getString(R.string.total_amount, 300000f), text(screen, R.id.tv_total_price));

        // Two prices open a sheet with a row for each.
        menuItem(screen, "Kebabs", "Joojeh kebab").findViewById(R.id.add_iv).performClick();
        // Joojeh kebab has two prices, so + opens a sheet instead of adding to the cart directly.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        List<View> prices = priceRows(sheet);
        assertEquals(2, prices.size());
        // The rows keep the item's price order, first size 1, then size 2, and only the tapped row
        // gains a quantity.
        assertEquals("1", text(prices.get(0), R.id.tv_size));
        assertEquals("2", text(prices.get(1), R.id.tv_size));
        assertEquals("number", text(prices.get(1), R.id.tv_size_type));
        prices.get(1).findViewById(R.id.iv_add).performClick();
        assertEquals("1", text(prices.get(1), R.id.tv_quantity));
        assertEquals("0", text(prices.get(0), R.id.tv_quantity));
        sheet.findViewById(R.id.iv_cancel).performClick();
        assertEquals("1", text(menuItem(screen, "Kebabs", "Joojeh kebab"), R.id.quantity_tv));
        // Closing the sheet keeps the chosen row: one Joojeh at the second price takes the total
        // from 300000 to 620000, so that price is 320000.
        assertEquals(screen.getString(R.string.total_amount, 620000f), text(screen, R.id.tv_total_price));

        screen.findViewById(R.id.tv_cart).performClick();
        // Idling lets the fragment transaction commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof CartFragment);
        assertEquals(screen.getString(R.string.total_amount, 620000f), text(screen, R.id.total_tv));
    }

    @Test
    public void cartEditsAndPaysTheOrder() {
        InPersonOrderActivity screen = openInPersonOrders();
        // One Koobideh and one Doogh, 150000 + 30000.
        add(screen, "Kebabs", "Koobideh");
        add(screen, "Drinks", "Doogh");
        screen.findViewById(R.id.tv_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<View> rows = rows(screen, R.id.recyclerView);
        assertEquals(2, rows.size());
        assertEquals("Koobideh", text(rows.get(0), R.id.order_name_tv));
        rows.get(0).findViewById(R.id.add_iv).performClick();
        // Rows are fetched again after each tap, because a tap rebinds the adapter and the earlier
        // row view can be reused.
        rows(screen, R.id.recyclerView).get(0).findViewById(R.id.add_iv).performClick();
        assertEquals("3", text(rows(screen, R.id.recyclerView).get(0), R.id.quantity_tv));
        rows(screen, R.id.recyclerView).get(0).findViewById(R.id.remove_iv).performClick();
        // 1 + 2 − 1 leaves 2 Koobideh: 2 × 150000 + 30000 = 330000.
        assertEquals(screen.getString(R.string.total_amount, 330000f), text(screen, R.id.total_tv));
        // Cancelling the Doogh row removes the line whole, so the total drops by 30000 to 300000.
        rows(screen, R.id.recyclerView).get(1).findViewById(R.id.iv_cancel).performClick();
        assertEquals(1, rows(screen, R.id.recyclerView).size());
        assertEquals(screen.getString(R.string.total_amount, 300000f), text(screen, R.id.total_tv));

        screen.findViewById(R.id.submit_btn).performClick();
        BottomSheetDialog payment = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The switch starts on the card reader; a tap moves it to cash.
        payment.findViewById(R.id.sticky_switch).performClick();
        ((EditText) payment.findViewById(R.id.order_description)).setText("Table 4");
        payment.findViewById(R.id.btn_payment).performClick();
        // Idling lets the order be saved and the screen switch back to the menu.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.order_done), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen) instanceof MenuListFragment);
        // A paid order empties the cart table and is stored as one LocalOrder, with one item for
        // each cart line.
        assertEquals(0, SugarRecord.listAll(CartOrderItem.class).size());
        List<LocalOrder> orders = SugarRecord.listAll(LocalOrder.class);
        assertEquals(1, orders.size());
        // Payment method 1 is what the switch tap left, and a new order starts with sync flag 0.
        assertEquals(1, orders.get(0).getPaymentMethod());
        assertEquals("Table 4", orders.get(0).getDescription());
        assertEquals(0, orders.get(0).isSynced());
        List<LocalOrderItem> items = orders.get(0).getLocalOrderItems();
        assertEquals(1, items.size());
        // The Koobideh line keeps menu item id 22 and the unit price 150000, not the line total of
        // 300000.
        assertEquals(22, items.get(0).getMenuItemId());
        assertEquals(2, items.get(0).getQuantity());
        assertEquals(150000, items.get(0).getPrice());
    }

    @Test
    public void syncDialogUploadsTheOrdersTaken() {
        InPersonOrderActivity screen = openInPersonOrders();
        add(screen, "Kebabs", "Koobideh");
        // Two taps on the same item make one line with quantity 2.
        add(screen, "Kebabs", "Koobideh");
        pay(screen);

        // Back on the menu with an order not yet uploaded.
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync.isShowing());
        // The upload dialog offers a don't-show-again box, and OK starts the upload.
        assertNotNull(sync.findViewById(R.id.dont_show_chb));
        sync.findViewById(R.id.ok_btn).performClick();

        // The upload runs asynchronously, so the test polls first the backend's list and then the
        // local sync flag.
        AppDriver.waitUntil(() -> server.placeList(PLACE, "offlineorders").size() == 1);
        AppDriver.waitUntil(() -> SugarRecord.listAll(LocalOrder.class).get(0).isSynced() == 1);
        assertEquals(screen.getString(R.string.sync_success), text(sync.findViewById(android.R.id.content), R.id.content_txt));
        LocalOrder order = SugarRecord.listAll(LocalOrder.class).get(0);
        JsonObject stored = server.placeList(PLACE, "offlineorders").get(0).getAsJsonObject();
        // The backend keeps the order under the local order id, and each detail line carries the
        // item id and the quantity.
        assertEquals(order.getLocalOrderId(), stored.get("orderid").getAsString());
        JsonObject line = stored.getAsJsonArray("order_details").get(0).getAsJsonObject();
        assertEquals(22, line.get("itemid").getAsInt());
        assertEquals(2, line.get("qty").getAsInt());

        String[] answer = new String[1];
        // Reads the orders back through the app's own request; the one-slot array lets the
        // callback hand its body to the polling lambda.
        ApiRequests.getOfflineOrders(screen, 1, body -> answer[0] = body);
        AppDriver.waitUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains(order.getLocalOrderId()));
    }

    // ── Rules ──

    @Test
    public void freePlanKeepsTheTileClosed() {
        // With no setPlan call, the place keeps the backend's starting plan.
        MainActivity main = openDashboard();
        main.findViewById(R.id.in_person_lyt).performClick();
        // No activity starts within 500 ms; the upgrade dialog with its start button comes up
        // instead.
        assertNull(AppDriver.startedWithin(main, 500));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertNotNull(upgrade.findViewById(R.id.bt_start));
    }

    @Test
    public void emptyingTheCartGoesBackToTheMenu() {
        InPersonOrderActivity screen = openInPersonOrders();
        add(screen, "Drinks", "Doogh");
        screen.findViewById(R.id.tv_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the only unit empties the cart, which sends the screen back to the menu with
        // the bar hidden and the quantity reset to 0.
        rows(screen, R.id.recyclerView).get(0).findViewById(R.id.remove_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(screen) instanceof MenuListFragment);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_cart_bottom).getVisibility());
        assertEquals("0", text(menuItem(screen, "Drinks", "Doogh"), R.id.quantity_tv));
        assertEquals(0, SugarRecord.listAll(CartOrderItem.class).size());
    }

    @Test
    public void offlineMenuComesFromTheCache() {
        // A first online visit fills the menu cache, and then the screen is closed.
        openInPersonOrders().finish();
        // With no active network, the device reports no connection.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The request count taken here lets the last assert prove that the second visit and the
        // add reached the backend with nothing.
        int served = server.requestLog().size();
        // Built directly rather than through the dashboard, so that no other screen makes a
        // request.
        InPersonOrderActivity screen = Robolectric.buildActivity(InPersonOrderActivity.class).setup().get();
        // Both categories come from the cache, and Doogh still prices at 30000.
        assertEquals(2, rows(screen, R.id.menu_recycler).size());
        add(screen, "Drinks", "Doogh");
        assertEquals(screen.getString(R.string.total_amount, 30000f), text(screen, R.id.tv_total_price));
        assertEquals(served, server.requestLog().size());
    }

    @Test
    public void dontShowAgainUploadsSilentlyNextTime() {
        InPersonOrderActivity screen = openInPersonOrders();
        payAndAskNoMore(screen);
        // The order is paid, but the dialog was cancelled, so nothing has been uploaded yet.
        assertEquals(0, server.placeList(PLACE, "offlineorders").size());

        // A new launch, with the box ticked, uploads the waiting order without asking.
        Robolectric.buildActivity(InPersonOrderActivity.class).setup();
        AppDriver.waitUntil(() -> server.placeList(PLACE, "offlineorders").size() == 1);
        AppDriver.waitUntil(() -> SugarRecord.listAll(LocalOrder.class).get(0).isSynced() == 1);
        // The latest dialog is still the one cancelled before, so no new upload dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedUploadKeepsTheOrdersQueued() {
        InPersonOrderActivity screen = openInPersonOrders();
        add(screen, "Drinks", "Doogh");
        pay(screen);
        // The connection to the server is lost before OK is tapped.
        server.stop();
        Dialog sync = ShadowDialog.getLatestDialog();
        sync.findViewById(R.id.ok_btn).performClick();

        TextView content = sync.findViewById(R.id.content_txt);
        // The dialog reports the failure in its own text and error image, and the order keeps sync
        // flag 0.
        AppDriver.waitUntil(() -> screen.getString(R.string.your_request_failed).equals(content.getText().toString()));
        assertEquals(View.VISIBLE, sync.findViewById(R.id.error_img).getVisibility());
        assertEquals(0, SugarRecord.listAll(LocalOrder.class).get(0).isSynced());
    }

    @Test
    public void orderPaidWhileAnUploadIsInFlightStaysQueued() {
        InPersonOrderActivity screen = openInPersonOrders();
        // The first order waits unsynced, with the dialog silenced.
        payAndAskNoMore(screen);
        add(screen, "Kebabs", "Koobideh");

        // Back from a look at the cart, the first order goes up silently; before the answer comes
        // the connection drops and the second order is paid.
        openCart(screen);
        // Going back from the cart to the menu starts the silent upload of the first order.
        screen.onBackPressed();
        // The network is dropped and the cart is reopened without a looper turn, so the upload's
        // answer is still queued when the second order is paid by card.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openCart(screen);
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_payment).performClick();

        // Once the answer lands, only the first order is marked synced and stored on the backend;
        // the second, saved during the upload, stays at 0.
        AppDriver.waitUntil(() -> SugarRecord.listAll(LocalOrder.class).get(0).isSynced() == 1);
        assertEquals(1, server.placeList(PLACE, "offlineorders").size());
        assertEquals(2, SugarRecord.listAll(LocalOrder.class).size());
        assertEquals(0, SugarRecord.listAll(LocalOrder.class).get(1).isSynced());
    }

    // ── Helpers ──

    /** Pays for a Doogh and ticks "don't show again" in the upload dialog before cancelling it. */
    private static void payAndAskNoMore(InPersonOrderActivity screen) {
        add(screen, "Drinks", "Doogh");
        pay(screen);
        Dialog sync = ShadowDialog.getLatestDialog();
        ((CheckBox) sync.findViewById(R.id.dont_show_chb)).setChecked(true);
        // Cancelling rather than tapping OK leaves the order unsynced while the ticked box is
        // kept.
        sync.findViewById(R.id.cancel_btn).performClick();
    }

    /** Opens the cart at once, with no turn of the main looper. */
    private static void openCart(InPersonOrderActivity screen) {
        screen.findViewById(R.id.tv_cart).performClick();
        // Pending fragment transactions are run directly, so the cart shows while other queued
        // main-looper work waits.
        screen.getSupportFragmentManager().executePendingTransactions();
    }

    /** The dashboard as a start with a stored user reaches it, base information loaded. */
    private MainActivity openDashboard() {
        // Stores the owner's credentials as login would, so the splash goes straight on to the
        // dashboard.
        AppDriver.logIn("989121111111", "owner-pass");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The activity the splash asked to start is created, set up and taken as the dashboard.
        return (MainActivity) AppDriver.launch(AppDriver.nextStarted(splash));
    }

    /** On plan 2, the dashboard's tile opens the screen; it waits for the menu. */
    private InPersonOrderActivity openInPersonOrders() {
        // Plan 2 is above the plan the tile requires, so the tap opens the screen.
        server.setPlan(PLACE, 2);
        MainActivity main = openDashboard();
        main.findViewById(R.id.in_person_lyt).performClick();
        InPersonOrderActivity screen = (InPersonOrderActivity) AppDriver.launch(AppDriver.nextStarted(main));
        // The menu loads in the background; the wait ends once the progress bar is gone and both
        // categories are laid out.
        AppDriver.waitUntil(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && rows(screen, R.id.menu_recycler).size() == 2);
        return screen;
    }

    /** Taps + once on a single-price item. */
    private static void add(Activity screen, String category, String item) {
        // On an item with several prices, this tap would open the price sheet instead.
        menuItem(screen, category, item).findViewById(R.id.add_iv).performClick();
    }

    /** From the menu: the cart, its payment sheet, and pay by card with no description. */
    private static void pay(InPersonOrderActivity screen) {
        screen.findViewById(R.id.tv_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_payment).performClick();
        // Idling lets the order be saved and the upload dialog come up before the caller looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(InPersonOrderActivity screen) {
        // The fragment now in the screen's container, which tells the menu apart from the cart.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View category(Activity screen, String title) {
        // Categories are matched by their title text, and an unknown title fails the test with
        // that title.
        for (View row : rows(screen, R.id.menu_recycler)) {
            if (title.equals(text(row, R.id.category_title))) {
                return row;
            }
        }
        throw new AssertionError("no category " + title);
    }

    private static View menuItem(Activity screen, String category, String title) {
        // Items sit as plain children of the category's layout rather than in a recycler, so they
        // are walked by index.
        ViewGroup items = category(screen, category).findViewById(R.id.menuItem_parent);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(text(items.getChildAt(i), R.id.menuItem_title))) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** The sheet's price rows, without the dividers between them. */
    private static List<View> priceRows(Dialog sheet) {
        LinearLayout container = sheet.findViewById(R.id.ll_price_container);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Price rows are the children that hold a tv_price view; the others are dividers.
            if (container.getChildAt(i).findViewById(R.id.tv_price) != null) {
                rows.add(container.getChildAt(i));
            }
        }
        // There is one divider between each pair of rows: 2 rows give 3 children.
        assertEquals(rows.size() - 1, container.getChildCount() - rows.size());
        return rows;
    }

    private static List<View> rows(Activity screen, int recyclerId) {
        RecyclerView recycler = screen.findViewById(recyclerId);
        // Idling first lets pending adapter changes reach the recycler.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 1080 × 4000 pixels makes the recycler bind every position;
        // otherwise findViewHolderForAdapterPosition returns null for rows off screen.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(Activity screen, int id) {
        // Casts whatever view has the id to TextView, so the id must name a text view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
