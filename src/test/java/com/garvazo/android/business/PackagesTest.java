/*
 * Walks the package purchase round trip in Robolectric against a backend started fresh for each
 * test. The dashboard's drawer opens the package list, and a chosen package hands its payment page
 * to the browser. The app's own link scheme then brings the dashboard back, and its result dialog
 * follows whatever plan the server holds at that moment. The cached base information is cleared
 * before each test so no test sees another's plan.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.PackagesActivity;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Packages: the list from the backend, the payment page in the browser and the way back. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Checks for a 200 first, so an error response fails here instead of as a missing text
        // later.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void choosingAPackageOpensItsPaymentPageAndReturnsUnpaid() throws Exception {
        MainActivity main = DashboardTest.openDashboard();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dashboard opens with this dialog; it is closed so the drawer can be used, and it is
        // kept so the later result dialog can be told apart from it.
        prompt.findViewById(R.id.bt_close).performClick();
        DashboardTest.tapDrawerEntry(main, R.string.upgrade_your_account);
        PackagesActivity packages = (PackagesActivity) AppDriver.launch(AppDriver.nextStarted(main));

        RecyclerView list = packages.findViewById(R.id.packages_recycler);
        // Waits until position 2 is bound, so all three package rows are laid out before they are
        // read.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(View.GONE, packages.findViewById(R.id.progress_bar).getVisibility());
        View silver = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Silver", ((TextView) silver.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("Price: 990000", ((TextView) silver.findViewById(R.id.price_txt)).getText().toString());
        assertEquals("Gold", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.title_txt)).getText().toString());
        silver.performClick();

        Intent browser = AppDriver.nextStarted(packages);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Fetches the address the browser would open.
        String page = fetch(browser.getDataString());
        assertTrue(page.contains("Silver"));
        assertTrue(page.contains("Payment not completed."));
        assertTrue(page.contains("href=\"mobofoodbusiness://panel\""));

        // The browser follows the page's link; the system hands it to the screen that takes it.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("mobofoodbusiness://panel"));
        // Links followed from a browser carry the BROWSABLE category, so resolving with it checks
        // that the manifest routes the scheme to the dashboard.
        back.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // Made explicit so the test can launch the resolved screen directly.
        back.setClassName(main, MainActivity.class.getName());
        MainActivity returned = (MainActivity) AppDriver.launch(back);

        Dialog result = DashboardTest.nextDialog(prompt);
        assertEquals(returned.getString(R.string.payment_failed),
                ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals(returned.getString(R.string.your_plane_upgrade_failed),
                ((TextView) result.findViewById(R.id.content)).getText().toString());
        // The server still has plan 1, so the return shows the failed dialog.
        assertEquals(1, server.plan(1));
    }

    @Test
    public void aPlanChangedMeanwhileShowsAsUpgraded() {
        MainActivity main = DashboardTest.openDashboard();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The plan changes on the server while the dashboard is open, as a payment finished
        // elsewhere would do.
        server.setPlan(1, 2);

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("mobofoodbusiness://panel"));
        back.setClassName(main, MainActivity.class.getName());
        MainActivity returned = (MainActivity) AppDriver.launch(back);

        Dialog result = DashboardTest.nextDialog(prompt);
        assertEquals(returned.getString(R.string.payment_completed),
                ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals("Silver", ((Button) returned.findViewById(R.id.btn_plan)).getText().toString());
        // The returning dashboard reloaded the cached base information, which now holds plan 2,
        // shown as "Silver".
        assertEquals(2, Global.baseInformation.getPlanid());
    }
}
