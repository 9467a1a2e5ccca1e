/*
 * Runs the notifications tab end to end under Robolectric against a local backend started fresh
 * for each test. Each test logs in, reaches the dashboard through the splash screen, taps the bell
 * and selects the second tab of the screen that opens. The helpers read two sides: the
 * RecyclerView, after idling the main looper so posted updates apply, and the backend's stored
 * notifications for one place. Tests can therefore compare what the app shows with what the server
 * recorded. The cases cover the badge count, marking notifications read, opening an order from a
 * row, paging by scrolling and the empty state.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.NotificationsActivity;
import com.garvazo.android.business.view.activity.OrderDetailActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The notifications tab of the screen behind the dashboard's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * unread() reads the notification list stored on the server under this place id.
     */
    private static final int PLACE = 1;

    private BackendServer server;
    /**
     * Set by openFromBell or directly in a test. list(), rows() and scrollToEnd read it, so they
     * work only after one of those has run.
     */
    private NotificationsActivity screen;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // The field is static, so clearing it keeps base information loaded by an earlier test in
        // the same JVM out of this one.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so no backend outlives its test.
        AppDriver.stopBackend(server);
    }

    /** The owner's dashboard, as the start opens it. */
    private ActivityController<MainActivity> dashboard() {
        AppDriver.logIn("989121111111", "owner-pass");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen is not launched further; only the intent it started is taken and used
        // to build the dashboard. The controller is returned so a test can pause and resume it.
        Intent main = AppDriver.nextStarted(splash);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    private static TextView badge(Activity main) {
        // Looked up on every call, so it may be null before the layout exists. The first test
        // waits on that case.
        return main.findViewById(R.id.notification_badge);
    }

    /** Taps the dashboard's bell and opens the notifications tab of the screen it starts. */
    private void openFromBell(MainActivity main) {
        ((View) badge(main).getParent()).performClick();
        // The click lands on the badge's parent view, which starts the notifications screen; that
        // intent is then launched here.
        screen = (NotificationsActivity) AppDriver.launch(AppDriver.nextStarted(main));
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab index 1 posts work to the main looper. Idling runs that work before the
        // caller starts waiting on rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        // Idles first so adapter updates posted by network callbacks apply before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.recycler_view);
    }

    private int rows() {
        // Counts adapter items, not laid-out children, so rows that are off screen still count.
        return list().getAdapter().getItemCount();
    }

    private int unread() {
        int unread = 0;
        for (JsonElement notification : server.placeList(PLACE, "notifications")) {
            // A notification counts as unread only when isRead is exactly 0. Reading the server
            // confirms the app reported the read, not just that it repainted.
            unread += notification.getAsJsonObject().get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        return unread;
    }

    /** Drags the list to its end, then waits for the rows it should then hold. */
    private void scrollToEnd(int expectedRows) {
        // The distance is far beyond any list height here, so the list always ends at its last
        // row.
        list().scrollBy(0, 100000);
        // Also requires moreLoading to be GONE, so the next scroll is never issued while a page is
        // still loading.
        AppDriver.waitUntil(() -> rows() == expectedRows
                && screen.findViewById(R.id.moreLoading).getVisibility() == View.GONE);
    }

    @Test
    public void listedAndMarkedReadAndOpenTheirOrder() {
        ActivityController<MainActivity> dashboard = dashboard();
        MainActivity main = dashboard.get();
        // The badge becomes visible only after the dashboard's unread count arrives from the
        // server.
        AppDriver.waitUntil(() -> badge(main) != null && badge(main).getVisibility() == View.VISIBLE);
        assertEquals("1", badge(main).getText().toString());

        openFromBell(main);
        // Pausing now means the resume() below drives the dashboard through onResume again, which
        // is the path under test for the badge.
        dashboard.pause();
        AppDriver.waitUntil(() -> rows() == 2);
        TextView newest = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_txt);
        assertEquals("From Ali Rezaei", newest.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.not_found_txt).getVisibility());
        // Opening the tab should mark both notifications read on the server; the wait polls the
        // server until none is unread.
        AppDriver.waitUntil(() -> unread() == 0);

        // Back on the dashboard the badge has gone.
        dashboard.resume();
        AppDriver.waitUntil(() -> badge(main).getVisibility() == View.GONE);

        // The newest notification is about order A1001.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the order screen with the order id as an extra; launching that
        // intent checks the title it shows.
        Intent open = AppDriver.nextStarted(screen);
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A1001", open.getStringExtra("order_id"));
        assertEquals("A1001", AppDriver.launch(open).getTitle().toString());
    }

    @Test
    public void eachScrollToTheEndLoadsTheNextTen() {
        // With the two in the data file, 25 notifications: pages of 10, 10 and 5.
        for (int i = 0; i < 23; i++) {
            // Even values of i notify the first order and odd values the second, so the 23
            // alternate between two orders.
            server.notifyOrder(PLACE, i % 2 == 0 ? "A1002" : "A1003");
        }
        openFromBell(dashboard().get());
        AppDriver.waitUntil(() -> rows() == 10);
        // A notice added now reads as just now.
        String added = ((TextView) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date_txt)).getText().toString();
        // Accepts both "1 second ago" and "N seconds ago", since a few seconds may pass before the
        // row is read.
        assertTrue(added, added.matches("\\d+ seconds? ago"));

        scrollToEnd(20);
        scrollToEnd(25);
        // Nothing is left to load.
        list().scrollBy(0, 100000);
        // Idles so that a page request, if one were made, would already have changed the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, rows());
    }

    @Test
    public void placeWithoutNotificationsShowsNotFound() {
        AppDriver.logIn("989122222222", "newbie-pass");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int[] placeId = new int[1];
        // The one-element array lets the lambda write the new id back to the test; the wait below
        // ends when the callback stores a positive id.
        ApiRequests.addPlace(host, 1, 1, 1, "Reza's Cafe", id -> placeId[0] = id);
        AppDriver.waitUntil(() -> placeId[0] > 0);

        // The new place has no dashboard yet, so the test opens the screen itself.
        screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The progress bar is a sibling of the recycler. Its going GONE marks the finished load,
        // after which the not-found text is checked.
        View progress = ((View) list().getParent()).findViewById(R.id.progress_bar);
        AppDriver.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.not_found_txt).getVisibility());
        assertEquals(0, rows());
    }
}
