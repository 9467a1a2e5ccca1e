/*
 * Drives the orders screens end to end in Robolectric against a local backend that is started
 * fresh for each test and stopped after it. Each test logs in, sets the place's plan on the
 * server, builds an activity and waits for its asynchronous loads before checking laid-out views,
 * server state and the request log. The helpers find the pager's fragments by tag and scroll
 * RecyclerViews one position at a time so every row gets bound. They also flatten a row's
 * TextViews into one string joined by '|', which the assertions match. The print service is
 * shadowed to only record job names, and static state (the cached base information and that job
 * list) is reset before every test so no test leaks into the next.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.User;
import com.garvazo.android.business.view.activity.InPersonOrderActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.OptionActivity;
import com.garvazo.android.business.view.activity.OrderDetailActivity;
import com.garvazo.android.business.view.activity.OrdersActivity;
import com.garvazo.android.business.view.activity.PrintInvoiceActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.api.ApiRequests;
import backend.BackendServer;

/**
 * Orders: the orders screen behind the plan check, its lists, the order detail with accept and
 * deny, the printed invoice and the in-person order records, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrdersTest.ShadowPrintManager.class)
public class OrdersTest {
    /**
     * Tab positions in the order the orders screen lays out its tabs, as the titles check in the
     * first test shows; they index both the pager fragments and the TabLayout.
     */
    private static final int PENDING = 0, ACCEPTED = 1, DENIED = 2, IN_PERSON = 3;

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A new backend per test, so orders, plans and the request log start from the seed every
        // time.
        server = AppDriver.startBackend();
        // Static cache shared across activities; clearing it makes every test load the place's
        // information from the backend again.
        Global.baseInformation = null;
        // The list is static and outlives a test, so it is emptied here rather than in the shadow.
        ShadowPrintManager.jobs.clear();
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** Android's print service is the system's: the jobs the app hands it are recorded. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * Static because Robolectric creates shadow instances per PrintManager, while tests read
         * the names from the class.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
                                 PrintAttributes attributes) {
            jobs.add(printJobName);
            // The caller gets no PrintJob back; only the job name is kept.
            return null;
        }
    }

    // ── Helpers ──

    /** The owner of place 1, on a plan that has orders, opens the orders screen. */
    private OrdersActivity openOrders() {
        AppDriver.logIn("989121111111", "owner-pass");
        // Place 1 starts on plan 1, which the free-plan test shows gets no orders screen, so plan
        // 2 is set before the activity is built.
        server.setPlan(1, 2);
        return Robolectric.buildActivity(OrdersActivity.class).setup().get();
    }

    private static Fragment page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager's view id and
        // the position. This finds a page only after the adapter has instantiated it.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static void selectTab(OrdersActivity orders, int position) {
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    private static RecyclerView ordersList(OrdersActivity orders, int position) {
        // The in-person page uses a different layout, so its list has another view id than the
        // three order tabs.
        int id = position == IN_PERSON ? R.id.recyclerView : R.id.orders_recycler_view;
        return page(orders, position).getView().findViewById(id);
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as layout passes and posted
        // callbacks, so views reflect what was just done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForRows(RecyclerView list, int count) {
        // Polls for the exact count, then idles so the new rows are also laid out before they are
        // read.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == count);
        idle();
    }

    /** Scrolls to the last row, as a person flinging to the end of the list. */
    private static void scrollToEnd(RecyclerView list) {
        // Reaching the last position is what makes the list ask for its next page; the tests see
        // the count grow after this.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The texts of every row the list holds, laid out one by one. */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows it lays out, so each position is scrolled to and
            // the looper idled before its holder is looked up.
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A substring match returns the first row that contains the text, so "Order P1" would
            // also match a row "Order P12|" if it came first.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first walk that appends each TextView's text followed by '|', giving strings like
     * "Order A1001|Pending|...|Total: ...|" for a whole row.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private int requests(String path) {
        int count = 0;
        for (String line : server.requestLog()) {
            // Counts log lines that contain the path anywhere, so "Orders" also counts calls such
            // as admin.getOfflineOrders.
            count += line.contains(path) ? 1 : 0;
        }
        return count;
    }

    /** The detail of an order opened from its row on the orders screen. */
    private OrderDetailActivity openDetail(OrdersActivity orders, int tab, String orderId) {
        selectTab(orders, tab);
        RecyclerView list = ordersList(orders, tab);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, "Order " + orderId).performClick();
        // Consumes the recorded start, and fails with a NullPointerException if the row click
        // started nothing for a result.
        Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(orderId, intent.getStringExtra("order_id"));
        OrderDetailActivity detail = (OrderDetailActivity) AppDriver.launch(intent);
        RecyclerView sections = detail.findViewById(R.id.recycler_view);
        // The detail loads its order asynchronously, and its sections adapter is set only once the
        // order has arrived.
        AppDriver.waitUntil(() -> sections.getAdapter() != null);
        idle();
        return detail;
    }

    // ── 1. Orders screen ──

    @Test
    public void ordersOpenFromTheDashboardAboveTheFreePlan() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(1, 2);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen goes on to the dashboard on its own; that started intent is launched
        // to get the dashboard.
        MainActivity main = (MainActivity) AppDriver.launch(AppDriver.nextStarted(splash));
        row(main.findViewById(R.id.main_recycler), "Orders").performClick();

        Intent intent = AppDriver.nextStarted(main);
        assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());
        OrdersActivity orders = (OrdersActivity) AppDriver.launch(intent);
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Pending", "Accepted", "Denied", "In person"), titles);
        // The seed's only pending order, A1001, shows once the first tab has loaded.
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(orders).contains("Order A1001"));
    }

    @Test
    public void freePlanGetsThePlanOfferInsteadOfOrders() {
        // No setPlan here, so place 1 stays on plan 1, as the last assertion confirms.
        AppDriver.logIn("989121111111", "owner-pass");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = (MainActivity) AppDriver.launch(AppDriver.nextStarted(splash));
        row(main.findViewById(R.id.main_recycler), "Orders").performClick();

        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Nothing may be started within 500 ms of the tap; the plan dialog is all that appears.
        assertNull(AppDriver.startedWithin(main, 500));
        assertEquals(1, server.plan(1));
    }

    // ── 2. Order lists ──

    @Test
    public void listsLoadTenAtATimeAndTheNextTenAtTheEnd() {
        // The seed already holds one pending order, so the list has 26. Pages of ten show 10, then
        // 20, then the last 6 for 26.
        for (int i = 0; i < 25; i++) {
            server.addOrder(1, 502, 0);
        }
        OrdersActivity orders = openOrders();
        RecyclerView pending = ordersList(orders, PENDING);
        waitForRows(pending, 10);

        scrollToEnd(pending);
        waitForRows(pending, 20);
        scrollToEnd(pending);
        waitForRows(pending, 26);

        List<String> rows = rowTexts(pending);
        // Each row is an order of its own: new ids never repeat the seed's.
        assertEquals(26, rows.stream().map(row -> row.substring(0, row.indexOf('|'))).distinct().count());
        // The seed's order comes last, so the newly added orders are listed ahead of it.
        assertTrue(rows.get(25).startsWith("Order A1001|Pending|Ali Rezaei|4 Enghelab Sq|"));
        selectTab(orders, ACCEPTED);
        // The accepted tab lists both "Confirmed by restaurant" and "Delivered" orders.
        assertEquals(List.of("Order A1002|Confirmed by restaurant|Maryam Hosseini|18 Azadi St|Total: 150000.00|",
                "Order A0995|Delivered|Ali Rezaei|4 Enghelab Sq|Total: 300000.00|",
                "Order A0990|Delivered|Maryam Hosseini|18 Azadi St|Total: 450000.00|"),
                rowTexts(ordersList(orders, ACCEPTED)));
        selectTab(orders, DENIED);
        assertEquals(List.of("Order A1003|Canceled|Ali Rezaei|4 Enghelab Sq|Total: 450000.00|"),
                rowTexts(ordersList(orders, DENIED)));
    }

    /** Back from an order the list reloads; a tap on a row before it is laid out again opens nothing. */
    @Test
    public void aRowTappedWhileTheListReloadsOpensNothing() {
        OrdersActivity orders = openOrders();
        RecyclerView pending = ordersList(orders, PENDING);
        waitForRows(pending, 1);
        View row = row(pending, "Order A1001");
        row.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivityForResult().intent;

        // receiveResult delivers onActivityResult, which starts the reload. The row view from
        // before is clicked again before the looper has laid the list out anew.
        shadowOf(orders).receiveResult(detail, Activity.RESULT_CANCELED, null);
        row.performClick();
        assertNull(shadowOf(orders).getNextStartedActivityForResult());
        // The list still comes back with its one row, so the tap was ignored rather than the list
        // emptied.
        waitForRows(pending, 1);
    }

    @Test
    public void rotatedOrdersScreenListsEachTabAgain() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(1, 2);
        ActivityController<OrdersActivity> screen = Robolectric.buildActivity(OrdersActivity.class).setup();

        // Destroys and rebuilds the activity as a rotation does; the pager's fragments come back
        // through the fragment manager.
        screen.recreate();

        OrdersActivity orders = screen.get();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(orders).contains("Order A1001"));
        selectTab(orders, DENIED);
        waitForRows(ordersList(orders, DENIED), 1);
        assertTrue(rowTexts(ordersList(orders, DENIED)).get(0).startsWith("Order A1003|Canceled|"));
    }

    @Test
    public void offlineListsShowTheNoInternetCard() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(1, 2);
        // With no active network the app treats the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();

        assertEquals(View.VISIBLE, page(orders, PENDING).getView().findViewById(R.id.no_internet_card).getVisibility());
        assertTrue(AppDriver.visibleTexts(orders).contains(orders.getString(R.string.no_internet_msg)));
        // No request path containing "Orders" was made, so the card is shown before any call and
        // not after a failed one.
        assertEquals(0, requests("Orders"));
    }

    // ── 3. Order detail, accept and deny ──

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void acceptAsksTheDeliveryTimeAndMovesTheOrderToAccepted() {
        OrdersActivity orders = openOrders();
        OrderDetailActivity detail = openDetail(orders, PENDING, "A1001");
        List<String> shown = AppDriver.visibleTexts(detail);
        // Line prices are worked out from the unit price: kebab 180000 × 2 = 360000, and the order
        // total is 420000.
        for (String text : new String[]{"A1001", "Ali Rezaei", "4 Enghelab Sq", "+989125550001", "No onions",
                "Joojeh kebab", "Size: 1", "Price: 180000.0", "Price: 360000.0", "Doogh", "Size: 300", "Price: 420000.0"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        detail.findViewById(R.id.call_btn).performClick();
        Intent dial = AppDriver.nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+989125550001", dial.getDataString());

        detail.findViewById(R.id.accept_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup picker = dialog.findViewById(R.id.minute_picker);
        // Two clicks on the same picker entry give the 20 minutes the server records below.
        picker.getChildAt(2).performClick();
        picker.getChildAt(2).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();

        // The buttons are disabled only after the server answers, so waiting on the accept button
        // covers the round trip.
        AppDriver.waitUntil(() -> !detail.findViewById(R.id.accept_btn).isEnabled());
        assertFalse(detail.findViewById(R.id.dismissed_btn).isEnabled());
        JsonObject order = server.placeList(1, "orders").get(0).getAsJsonObject();
        // On the server, accepting sets status 2 and denying sets status 3.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(20, order.get("deliveryminutes").getAsInt());

        // Back on the list, which the detail was opened for.
        shadowOf(orders).receiveResult(new Intent(orders, OrderDetailActivity.class), Activity.RESULT_CANCELED, null);
        // A1001 was the only pending order, so after the reload the pending page shows its empty
        // layout.
        View noOrders = page(orders, PENDING).getView().findViewById(R.id.noFeed_layout);
        AppDriver.waitUntil(() -> noOrders.getVisibility() == View.VISIBLE);
        selectTab(orders, ACCEPTED);
        RecyclerView accepted = ordersList(orders, ACCEPTED);
        // The three seeded accepted orders plus A1001 give 4 rows, with A1001 first.
        waitForRows(accepted, 4);
        assertTrue(rowTexts(accepted).get(0).startsWith("Order A1001|Confirmed by restaurant|"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void denySendsTheAnswerAndLocksTheButtons() {
        AppDriver.logIn("989121111111", "owner-pass");
        // Opened directly with an order id; the detail needs no plan check and no orders screen.
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("order_id", "A1001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.dismissed_btn) != null);

        detail.findViewById(R.id.dismissed_btn).performClick();

        AppDriver.waitUntil(() -> !detail.findViewById(R.id.dismissed_btn).isEnabled());
        assertFalse(detail.findViewById(R.id.accept_btn).isEnabled());
        // Status 3 is the denied answer, against 2 for an accepted one.
        assertEquals(3, server.placeList(1, "orders").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void anAnsweredOrderOpensWithItsButtonsLocked() {
        AppDriver.logIn("989121111111", "owner-pass");
        // A1002 is already confirmed by the restaurant, as the accepted tab shows, so it opens
        // already answered.
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("order_id", "A1002");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.accept_btn) != null);

        assertFalse(detail.findViewById(R.id.accept_btn).isEnabled());
        assertFalse(detail.findViewById(R.id.dismissed_btn).isEnabled());
    }

    @Test
    public void aMissingOrderIdShowsNotFoundAndGoesBack() {
        AppDriver.logIn("989121111111", "owner-pass");
        // The number of requests served so far, so any call made by the detail would show as
        // growth.
        int served = server.requestLog().size();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();

        // Without an order_id extra the activity finishes during setup.
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.order_is_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.startedWithin(detail, 300));
        assertEquals(1, ShadowToast.shownToastCount());
        // The detail made no request at all when the id was missing.
        assertEquals(served, server.requestLog().size());
    }

    @Test
    public void printBeforeTheOrderHasComeOpensNothing() {
        AppDriver.logIn("989121111111", "owner-pass");
        // The business host does not answer, so the order never comes.
        System.setProperty("backend.business.url", "http://127.0.0.1:1/business/");
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("order_id", "A1001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();

        // The order never arrives, so the print button has no order to hand on and starts nothing.
        detail.findViewById(R.id.btn_print).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ── 4. Invoice ──

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void theInvoiceShowsTheOrderFullWidthAndPrints() throws Exception {
        User user = AppDriver.logIn("989121111111", "owner-pass");
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("order_id", "A1001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.accept_btn) != null);
        detail.findViewById(R.id.btn_print).performClick();
        Intent next = AppDriver.nextStarted(detail);
        assertEquals(PrintInvoiceActivity.class.getName(), next.getComponent().getClassName());
        PrintInvoiceActivity invoice = (PrintInvoiceActivity) AppDriver.launch(next);

        WebView web = invoice.findViewById(R.id.invoice_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // The invoice page comes from the business host, with the order id as the query.
        assertEquals(server.businessUrl() + "admin.getInvoice?orderid=A1001", url);
        // The logged-in user's id travels as an "id" header rather than in the URL.
        assertEquals(String.valueOf(user.getId()), headers.get("id"));
        // What the WebView gets from that address with those headers.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Replays the same headers so the fetched page is what the WebView would get.
        headers.forEach(connection::setRequestProperty);
        String page = read(connection.getInputStream());
        // Invoice columns are name, size, quantity, unit price and line total: 2 × 180000 = 360000
        // and 2 × 30000 = 60000, which sum to 420000.
        for (String text : new String[]{"Sara's Kitchen", "A1001", "Ali Rezaei", "4 Enghelab Sq",
                "<td>Joojeh kebab</td><td>1</td><td>2</td><td>180000</td><td>360000</td>",
                "<td>Doogh</td><td>300</td><td>2</td><td>30000</td><td>60000</td>", "Total: 420000", "No onions"}) {
            assertTrue(text, page.contains(text));
        }

        // Once loaded, the page's height is asked for and the view takes it at full width.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("invoice.resize(document.body.scrollHeight)", shadowOf(web).getLastEvaluatedJavascript());
        // The JavaScript bridge is called from a thread other than the main one, as a WebView
        // does; idle then lets any work queued on the main looper run before the layout is read.
        Thread script = new Thread(() -> ((PrintInvoiceActivity) shadowOf(web).getJavascriptInterface("invoice")).resize(812f));
        script.start();
        script.join();
        idle();
        float density = invoice.getResources().getDisplayMetrics().density;
        // The height is in CSS pixels scaled by density; at density 2, for example, 812 becomes
        // 1624.
        assertEquals((int) (812f * density), web.getLayoutParams().height);
        assertEquals(invoice.getResources().getDisplayMetrics().widthPixels, web.getLayoutParams().width);

        invoice.findViewById(R.id.btn_print).performClick();
        // One job, named after the order.
        assertEquals(List.of("Invoice A1001"), ShadowPrintManager.jobs);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole stream and decodes it as UTF-8.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    // ── 5. In-person order records ──

    /** Records in-person orders on the backend the way the app's sync uploads them. */
    private void uploadInPersonOrders(int count) {
        // Builds the JSON by hand. For i = 1 it gives orderid P1, payment_method 2 and description
        // "Table 1". For i = 2 it gives payment_method 1 and an empty description. Each later
        // order's time is 60 greater than the one before. Every order has kebab size 1 × 2 and
        // doogh size 300 × 1, which totals 390000 in the rows.
        StringBuilder orders = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            orders.append(i > 1 ? "," : "").append("{\"orderid\":\"P").append(i)
                    .append("\",\"time\":").append(1714550000 + i * 60)
                    .append(",\"payment_method\":").append(i % 2 + 1)
                    .append(",\"description\":\"").append(i % 2 == 1 ? "Table " + i : "")
                    .append("\",\"foods\":[{\"itemid\":21,\"size\":1,\"qty\":2},{\"itemid\":23,\"size\":300,\"qty\":1}]}");
        }
        // An array slot the callback can write; it stays null until the upload answers.
        Boolean[] done = new Boolean[1];
        // A bare Activity serves only as the context the request needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequests.addOrder(host, orders.append("]").toString(), result -> done[0] = result);
        AppDriver.waitUntil(() -> done[0] != null);
        assertTrue(done[0]);
    }

    @Test
    public void theInPersonTabListsTheRecordedOrdersByPage() {
        AppDriver.logIn("989121111111", "owner-pass");
        uploadInPersonOrders(12);
        server.setPlan(1, 2);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        selectTab(orders, IN_PERSON);
        RecyclerView list = ordersList(orders, IN_PERSON);
        // Twelve orders show as 10 first, then the remaining 2 after scrolling to the end.
        waitForRows(list, 10);

        scrollToEnd(list);
        waitForRows(list, 12);

        List<String> rows = rowTexts(list);
        assertEquals(12, new HashSet<>(rows).size());
        for (int i = 0; i < 12; i++) {
            // Newest first, so row i shows order 12 − i. Row 1, for example, is P11, odd, and ends
            // "|Table 11|Total: 390000.00|"; even orders end with an empty field.
            int n = 12 - i;
            // An order without a description shows none, whatever the row showed before.
            assertTrue(rows.get(i), rows.get(i).startsWith("Order P" + n + "|")
                    && rows.get(i).endsWith((n % 2 == 1 ? "|Table " + n : "|") + "|Total: 390000.00|"));
        }
        // Loading the tab also stored every record on the device.
        assertEquals(12, SugarRecord.listAll(LocalOrder.class).size());
    }

    @Test
    public void anInPersonOrderOpensForEditingAndBecomesUnsynced() {
        AppDriver.logIn("989121111111", "owner-pass");
        uploadInPersonOrders(1);
        server.setPlan(1, 2);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        selectTab(orders, IN_PERSON);
        RecyclerView list = ordersList(orders, IN_PERSON);
        waitForRows(list, 1);
        row(list, "Order P1").performClick();

        Intent intent = AppDriver.nextStarted(orders);
        assertEquals(OptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("in_person_order", intent.getStringExtra("fragment_type"));
        OptionActivity option = (OptionActivity) AppDriver.launch(intent);
        RecyclerView items = option.findViewById(R.id.recyclerView);
        idle();
        TextView total = option.findViewById(R.id.total_tv);
        // 2 × 180000 + 30000 = 390000.
        assertEquals("Total: 390000.00", total.getText().toString());

        // One more kebab makes 3 × 180000 + 30000 = 570000.
        row(items, "Joojeh kebab").findViewById(R.id.add_iv).performClick();
        idle();
        assertEquals("Total: 570000.00", total.getText().toString());
        assertEquals("3", ((TextView) row(items, "Joojeh kebab").findViewById(R.id.quantity_tv)).getText().toString());
        // Removing the doogh leaves 3 × 180000 = 540000 and a single line.
        row(items, "Doogh").findViewById(R.id.iv_cancel).performClick();
        idle();
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Total: 540000.00", total.getText().toString());
        LocalOrder stored = SugarRecord.find(LocalOrder.class, "LOCAL_ORDER_ID = ?", "P1").get(0);
        // Editing marks the stored order unsynced (0); the edit is saved at once, before leaving
        // the screen.
        assertEquals(0, stored.isSynced());
        assertEquals(1, stored.getLocalOrderItems().size());
        assertEquals(3, stored.getLocalOrderItems().get(0).getQuantity());

        option.findViewById(R.id.edit_description_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Table 1", ((TextView) sheet.findViewById(R.id.order_description)).getText().toString());
        // P1 was uploaded with payment_method 1 % 2 + 1 = 2, which shows as the pay_via_gpos text.
        assertEquals(option.getString(R.string.pay_via_gpos), ((TextView) sheet.findViewById(R.id.pay_type_txt)).getText().toString());

        // Back on the list: with an unsynced order it comes from the device, not the backend.
        int fetches = requests("admin.getOfflineOrders");
        shadowOf(orders).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitForRows(list, 1);
        assertTrue(rowTexts(list).get(0).endsWith("|Table 1|Total: 540000.00|"));
        assertEquals(fetches, requests("admin.getOfflineOrders"));

        // Taking in-person orders syncs the edited order again; the backend keeps the edit.
        Robolectric.buildActivity(InPersonOrderActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        AppDriver.waitUntil(() -> SugarRecord.find(LocalOrder.class, "LOCAL_ORDER_ID = ?", "P1").get(0).isSynced() == 1);
        // The backend now holds the edited order: one line with quantity 3.
        JsonArray lines = server.placeList(1, "offlineorders").get(0).getAsJsonObject().getAsJsonArray("order_details");
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getAsJsonObject().get("qty").getAsInt());
    }
}
