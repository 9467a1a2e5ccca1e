/*
 * Opens the notifications screen from the dashboard's bell, against a local backend, and checks
 * its inbox tab. A tapped message opens in a sheet and is marked read on the server; several can
 * be selected by long press and archived. Each test sets the screen field, and the helpers read
 * the recycler from it after idling the main looper, so rows are bound before they are read. Read
 * and archive state is checked in the backend's messages list for the place, not only on the
 * screen.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.NotificationsActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The inbox tab of the screen behind the dashboard's bell: read a message, archive some. */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough to show every row at once.
@Config(qualifiers = "h1200dp")
public class InboxTest {
    private static final int PLACE = 1;

    private BackendServer server;
    /**
     * Set at the start of each test; every helper reads from it.
     */
    private NotificationsActivity screen;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Cleared so the splash loads base information again from this test's backend.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** Signs the owner in as login does, starts the app and taps the dashboard's bell. */
    private NotificationsActivity openFromBell() {
        AppDriver.logIn("989121111111", "owner-pass");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = (MainActivity) AppDriver.launch(AppDriver.nextStarted(splash));
        // The badge exists once the dashboard is built; the click goes to its parent view, which
        // takes the bell tap.
        AppDriver.waitUntil(() -> main.findViewById(R.id.notification_badge) != null);
        ((View) main.findViewById(R.id.notification_badge).getParent()).performClick();
        return (NotificationsActivity) AppDriver.launch(AppDriver.nextStarted(main));
    }

    private RecyclerView list() {
        RecyclerView recycler = screen.findViewById(R.id.recyclerView);
        // Idling lets queued adapter updates and layout run before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    private List<String> rows() {
        RecyclerView recycler = list();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.from)).getText().toString());
        }
        return titles;
    }

    private View row(int position) {
        // A row that is not laid out has no holder here, and the tall screen qualifier keeps every
        // row laid out.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String title) {
        // The title must be one of the listed rows.
        return row(rows().indexOf(title));
    }

    private void waitForRows(int count) {
        AppDriver.waitUntil(() -> list().getAdapter().getItemCount() == count);
    }

    private JsonObject message(int id) {
        // Looks the message up in what the backend stores, so the read and archived flags are
        // checked on the server side.
        for (JsonElement element : server.placeList(PLACE, "messages")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }

    /** The view showing this text on the screen, or null. */
    private static View withText(View view, String text) {
        // Only shown TextViews match, so hidden views with the same text are skipped;
        // contentEquals compares against the view's CharSequence directly.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View onScreen(String text) {
        return withText(screen.getWindow().getDecorView(), text);
    }

    /** Long-presses the first row, taps the others, then waits for the mode's menu. */
    private void select(String first, String... more) {
        row(first).performLongClick();
        for (String title : more) {
            row(title).performClick();
        }
        // The mode's menu is put in 200 ms after the mode starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void tappedMessageOpensInSheetAndIsMarkedRead() {
        screen = openFromBell();
        waitForRows(2);
        assertEquals(Arrays.asList("New feature", "Welcome"), rows());
        assertTrue("a divider between rows", row(1).getTop() > row(0).getBottom());
        // Message 52 starts unread on the server.
        assertEquals(0, message(52).get("isread").getAsInt());

        row("New feature").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("New feature", ((TextView) sheet.findViewById(R.id.name_toolbar)).getText().toString());
        assertEquals("You can now add offers.",
                ((TextView) sheet.findViewById(R.id.message_content)).getText().toString());
        // Marking a message read is a background request, so its flag is polled.
        AppDriver.waitUntil(() -> message(52).get("isread").getAsInt() == 1);

        sheet.findViewById(R.id.bt_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void selectedMessagesAreArchivedAndOnlyTheirRowsGo() {
        int first = server.addInboxMessage(PLACE, "Plan renewed", "Your plan runs another month.");
        int second = server.addInboxMessage(PLACE, "Tax form", "Send your tax form.");
        screen = openFromBell();
        waitForRows(4);
        // A message added now reads as just now.
        String added = ((TextView) row("Tax form").findViewById(R.id.date)).getText().toString();
        // Matches, for example, "1 second ago" or "12 seconds ago".
        assertTrue(added, added.matches("\\d+ seconds? ago"));

        select("Welcome", "Plan renewed", "Tax form");
        // The toolbar gives way to the mode, titled with the count.
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar).getVisibility());
        // The mode's title is the number of selected rows, found as visible text.
        assertNotNull(onScreen("3"));
        // A second tap on a row takes it out again.
        row("Welcome").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(onScreen("2"));

        onScreen(screen.getString(R.string.delete)).performClick();
        // Only the two added messages are archived; messages 51 and 52 stay, and the list falls
        // back to two rows.
        AppDriver.waitUntil(() -> message(first).has("archived") && message(second).has("archived"));
        AppDriver.waitUntil(() -> rows().size() == 2);
        assertEquals(Arrays.asList("New feature", "Welcome"), rows());
        assertFalse(message(51).has("archived"));
        assertFalse(message(52).has("archived"));
        // Leaving the mode cleared the selection and brought the toolbar back.
        for (int i = 0; i < 2; i++) {
            // lyt_checked is the selection mark on each row.
            assertEquals(View.GONE, row(i).findViewById(R.id.lyt_checked).getVisibility());
        }
        // The toolbar comes back after a delay, so the looper is run 400 ms forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
    }
}
