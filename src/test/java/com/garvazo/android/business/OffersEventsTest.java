/*
 * Runs the seed owner's offers and events screens end to end under Robolectric against a local
 * backend started fresh for each test. Most tests log in, reach the dashboard through the splash
 * screen, open a tile or drawer entry and drive the resulting screen's dialogs and row menus,
 * including the date picker, time picker, gallery pick and crop. Assertions compare three things:
 * the backend's stored lists and request log, the rows the RecyclerView binds, and
 * Global.baseInformation. Helpers that touch the UI idle the main looper or lay views out first,
 * because Robolectric neither runs posted work nor measures views on its own.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.kyfe.business.R;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiRequests;
import backend.BackendServer;

/**
 * Offers and events of the seed owner's place 1, opened from the dashboard as the owner does:
 * list, add (with the Persian date picker, the time picker and a cropped picture), edit and delete
 * from a row's menu, within the plan's quota; and the trial reminder of the offers screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersEventsTest {
    /**
     * Every server-side lookup here, placeList, setPlan and baseInformation, uses this place id.
     */
    private static final int PLACE = 1;

    private BackendServer server;
    /**
     * Used to grant permissions, register the fake gallery, reach the cache directory and look up
     * strings.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Assigned by openDashboard each time a dashboard is opened. Tests use it to tap tiles again
     * and so reopen a screen from the same dashboard.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // The field is static, so clearing it keeps an earlier test's base information out of this
        // one.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the server never outlives its test.
        AppDriver.stopBackend(server);
    }

    // ── Offers ──

    @Test
    public void offersTileListsTheOffersWithPersianExpiry() {
        Activity offers = openFromDashboard(R.id.offers_lyt);

        // rows() lays the recycler out first; without that, findViewHolderForAdapterPosition would
        // find no holder.
        View row = rows(offers, R.id.offers_recycler).get(0);
        assertEquals("Friday lunch", text(row, R.id.offer_name));
        // The seed offer ends on 2030-01-01, which is 12 Dey 1408.
        assertEquals("1408/10/12", text(row, R.id.offer_expire_date));
        assertEquals(View.GONE, offers.findViewById(R.id.noFeed_layout).getVisibility());
    }

    @Test
    public void addOfferSendsPictureAndExpiry() {
        Activity offers = openFromDashboard(R.id.offers_lyt);
        offers.findViewById(R.id.fab_add).performClick();
        // The add button opens the edit dialog, and the latest dialog is taken as that form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.offer_name, "Nowruz feast");
        type(dialog, R.id.offer_description, "Sabzi polo for two");
        type(dialog, R.id.offer_price, "250000");
        pickDate(offers, dialog.findViewById(R.id.offer_exp_date), 1403, 1, 1);
        pickPicture(offers, dialog, R.id.set_offer_image_btn);
        dialog.findViewById(R.id.bt_save).performClick();

        // The place starts with one offer, so a size of two means the save reached the server.
        AppDriver.waitUntil(() -> server.placeList(PLACE, "offers").size() == 2);
        // The new offer is read at index 1, after the existing one.
        JsonObject added = server.placeList(PLACE, "offers").get(1).getAsJsonObject();
        assertEquals("Nowruz feast", added.get("title").getAsString());
        assertEquals("Sabzi polo for two", added.get("content").getAsString());
        assertEquals(250000, added.get("price").getAsInt());
        // 1 Farvardin 1403 is 20 March 2024.
        assertEquals("2024-03-20 00:00:00", added.get("expired").getAsString());
        // The picture must reach the server as an upload, so it is checked after the stored
        // fields.
        assertUploaded(added);
        AppDriver.waitUntil(() -> !dialog.isShowing());
        assertEquals("Nowruz feast", text(rows(offers, R.id.offers_recycler).get(1), R.id.offer_name));
        // Checks the offer count the app keeps in the shared base information after the save.
        assertEquals(1, Global.baseInformation.getOffer_count());
    }

    @Test
    public void addOfferPastThePlanShowsItsLimit() {
        // The helpers below call the API directly and need the stored login. openFromDashboard
        // logs in again with the same credentials.
        AppDriver.logIn("989121111111", "owner-pass");
        // The free plan allows three offers; the seed place holds one.
        addOfferThroughApp("Second");
        addOfferThroughApp("Third");
        Activity offers = openFromDashboard(R.id.offers_lyt);
        offers.findViewById(R.id.fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.offer_name, "Fourth");
        type(dialog, R.id.offer_description, "One too many");
        pickPicture(offers, dialog, R.id.set_offer_image_btn);
        // Snapshot of the request log. An unchanged size after the click proves the limit was
        // enforced in the app with no request sent.
        int served = server.requestLog().size();
        dialog.findViewById(R.id.bt_save).performClick();

        // The toast carries the plan's limit as its format argument.
        assertEquals(offers.getString(R.string.events_offers_count_msg, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.requestLog().size());
        assertEquals(3, server.placeList(PLACE, "offers").size());
    }

    @Test
    public void newOfferNeedsNameDescriptionAndPicture() {
        Activity offers = openFromDashboard(R.id.offers_lyt);
        offers.findViewById(R.id.fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.offer_name);
        EditText description = dialog.findViewById(R.id.offer_description);
        // No request may be sent while any of the three checks below still fails.
        int served = server.requestLog().size();

        // Each save click stops at the first failing rule: name first, then description, then
        // picture. Fixing one at a time reaches each message in turn.
        dialog.findViewById(R.id.bt_save).performClick();
        assertEquals(offers.getString(R.string.requirement), String.valueOf(name.getError()));
        type(dialog, R.id.offer_name, "Lunch");
        dialog.findViewById(R.id.bt_save).performClick();
        assertEquals(offers.getString(R.string.requirement), String.valueOf(description.getError()));
        type(dialog, R.id.offer_description, "Soup");
        dialog.findViewById(R.id.bt_save).performClick();
        assertEquals(offers.getString(R.string.please_select_item_image), ShadowToast.getTextOfLatestToast());

        assertTrue(dialog.isShowing());
        assertEquals(served, server.requestLog().size());
    }

    @Test
    public void editOfferFromItsMenu() {
        Activity offers = openFromDashboard(R.id.offers_lyt);
        chooseFromRowMenu(offers, R.id.offers_recycler, 0, R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view is passed to text(), which looks up views by id inside a View.
        assertEquals(offers.getString(R.string.edit_offer), text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
        // The edit form is filled from the offer, with its expiry already turned into a Persian
        // date string.
        assertEquals("1408/10/12", text(dialog.findViewById(android.R.id.content), R.id.offer_exp_date));
        type(dialog, R.id.offer_name, "Friday brunch");
        dialog.findViewById(R.id.bt_save).performClick();

        AppDriver.waitUntil(() -> !dialog.isShowing());
        JsonObject offer = server.placeList(PLACE, "offers").get(0).getAsJsonObject();
        assertEquals("Friday brunch", offer.get("title").getAsString());
        // The expiry went back unchanged, through the Persian date and back.
        assertEquals("2030-01-01 00:00:00", offer.get("expired").getAsString());
        // The price was not touched in the form, so it must come back unchanged.
        assertEquals(160000, offer.get("price").getAsInt());
        assertEquals("Friday brunch", text(rows(offers, R.id.offers_recycler).get(0), R.id.offer_name));
    }

    @Test
    public void deleteOfferAfterConfirming() {
        Activity offers = openFromDashboard(R.id.offers_lyt);
        chooseFromRowMenu(offers, R.id.offers_recycler, 0, R.id.action_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Choosing delete from the menu only opens the confirmation; no deleteOffer request may
        // exist before the confirm button is tapped.
        assertEquals(0, server.requestLog().stream().filter(l -> l.contains("deleteOffer")).count());
        confirm.findViewById(R.id.confirm_button).performClick();

        AppDriver.waitUntil(() -> server.placeList(PLACE, "offers").size() == 0);
        // The list must empty on screen as well as on the server.
        AppDriver.waitUntil(() -> rows(offers, R.id.offers_recycler).isEmpty());
        // With none left, the screen opened again says so.
        main.findViewById(R.id.offers_lyt).performClick();
        // Reopening from the same dashboard builds a new screen that loads an empty list from the
        // server.
        Activity again = openStarted(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.noFeed_layout).getVisibility());
    }

    /** An offer added without an expiry shows none, also in the row that showed another's. */
    @Test
    public void offerWithoutExpiryShowsNoneInAReusedRow() {
        Activity offers = openFromDashboard(R.id.offers_lyt);
        offers.findViewById(R.id.fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.offer_name, "Nowruz feast");
        type(dialog, R.id.offer_description, "Sabzi polo for two");
        pickPicture(offers, dialog, R.id.set_offer_image_btn);
        dialog.findViewById(R.id.bt_save).performClick();
        AppDriver.waitUntil(() -> !dialog.isShowing());
        // The new offer at row 1 must show an empty expiry rather than a default.
        assertEquals("", text(rows(offers, R.id.offers_recycler).get(1), R.id.offer_expire_date));

        chooseFromRowMenu(offers, R.id.offers_recycler, 0, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Deleting row 0 leaves one item, so the new offer now binds into the view that showed the
        // dated offer. A stale expiry there would mean the adapter skips clearing the field.
        AppDriver.waitUntil(() -> rows(offers, R.id.offers_recycler).size() == 1);
        View row = rows(offers, R.id.offers_recycler).get(0);
        assertEquals("Nowruz feast", text(row, R.id.offer_name));
        assertEquals("", text(row, R.id.offer_expire_date));
    }

    @Test
    public void offerEditThatIsNotSavedLeavesTheOfferAsItWas() {
        Activity offers = openFromDashboard(R.id.offers_lyt);
        // Removes the offer on the server through the app's own API while the screen still lists
        // it, so the coming save is set up to fail.
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteOffer(offers, 31, listener));
        chooseFromRowMenu(offers, R.id.offers_recycler, 0, R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.offer_name, "Friday brunch");
        // Checks the invalid-price path on this same dialog before a valid price is typed.
        assertPriceMarked(offers, dialog, R.id.offer_price);
        type(dialog, R.id.offer_price, "170000");
        // The save is attempted and fails, and the dialog is closed without a successful update.
        AppDriver.saveFailsAndClose(dialog);

        chooseFromRowMenu(offers, R.id.offers_recycler, 0, R.id.action_edit);
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Reopening the editor must show the old name, so the failed dialog's edits were not
        // written into the listed item.
        assertEquals("Friday lunch", text(content, R.id.offer_name));
        // The stored price is shown in its floating-point form, hence the trailing ".0".
        assertEquals("160000.0", text(content, R.id.offer_price));
    }

    @Test
    public void trialReminderShowsOnEveryThirdVisit() {
        openFromDashboard(R.id.offers_lyt);
        // On the first visit the latest dialog is the reminder itself.
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertNotNull(reminder.findViewById(R.id.bt_close));
        reminder.findViewById(R.id.bt_close).performClick();
        assertFalse(reminder.isShowing());

        for (int visit = 2; visit <= 3; visit++) {
            main.findViewById(R.id.offers_lyt).performClick();
            openStarted(main);
            // On visits two and three no new dialog is created, so the latest dialog is still the
            // first reminder.
            assertSame(reminder, ShadowDialog.getLatestDialog());
        }
        main.findViewById(R.id.offers_lyt).performClick();
        openStarted(main);
        Dialog fourth = ShadowDialog.getLatestDialog();
        // The fourth visit creates a new reminder dialog, a different object from the first.
        assertNotEquals(reminder, fourth);
        assertTrue(fourth.isShowing());
        assertNotNull(fourth.findViewById(R.id.bt_close));
    }

    // ── Events ──

    @Test
    public void eventsDrawerEntryListsTheEvents() {
        AppDriver.logIn("989121111111", "owner-pass");
        // Raises the place to plan 2 so events can be added; on the free plan the limit message
        // reports 0.
        server.setPlan(PLACE, 2);
        // The event is added through the API before the dashboard opens, so the first load of the
        // list already holds it.
        addEventThroughApp("Live music", "2024-03-20 18:30:00", "2024-03-21 22:00:00");
        openDashboard();
        // The drawer entry is found by its visible label, not by position.
        Activity events = openFromDrawer(context.getString(R.string.events));

        View row = rows(events, R.id.events_recycler).get(0);
        assertEquals("Live music", text(row, R.id.event_name));
        // A server timestamp is split into a Persian date and a time with seconds, each in its own
        // view.
        assertEquals("1403/1/1", text(row, R.id.event_start_date));
        assertEquals("18:30:00", text(row, R.id.event_start_time));
        assertEquals("1403/1/2", text(row, R.id.event_end_date));
        assertEquals("22:00:00", text(row, R.id.event_end_time));
    }

    @Test
    public void addEventSendsStartEndAndPicture() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(PLACE, 2);
        Activity events = openFromDashboard(R.id.events_lyt);
        // The place starts with no events, so the empty layout is showing before the add.
        assertEquals(View.VISIBLE, events.findViewById(R.id.noFeed_layout).getVisibility());
        events.findViewById(R.id.fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.event_name, "Nowruz night");
        type(dialog, R.id.event_description, "Music and dinner");
        type(dialog, R.id.event_price, "400000");
        pickDate(events, dialog.findViewById(R.id.event_start_date), 1403, 1, 1);
        // A minute of 5 must come back zero-padded in the sent time, as in the assertion below.
        pickTime(dialog.findViewById(R.id.event_start_time), 19, 5);
        pickDate(events, dialog.findViewById(R.id.event_end_date), 1403, 1, 2);
        pickTime(dialog.findViewById(R.id.event_end_time), 23, 30);
        pickPicture(events, dialog, R.id.set_event_image_btn);
        dialog.findViewById(R.id.bt_save).performClick();

        AppDriver.waitUntil(() -> server.placeList(PLACE, "events").size() == 1);
        JsonObject added = server.placeList(PLACE, "events").get(0).getAsJsonObject();
        assertEquals("Nowruz night", added.get("title").getAsString());
        assertEquals(400000, added.get("price").getAsInt());
        // Date and time picked separately are joined into one timestamp in the server's format.
        assertEquals("2024-03-20 19:05:00", added.get("starttime").getAsString());
        assertEquals("2024-03-21 23:30:00", added.get("endtime").getAsString());
        assertUploaded(added);
        AppDriver.waitUntil(() -> !dialog.isShowing());
        assertEquals("Nowruz night", text(rows(events, R.id.events_recycler).get(0), R.id.event_name));
        assertEquals(View.GONE, events.findViewById(R.id.noFeed_layout).getVisibility());
        // Checks the event count the app keeps in the shared base information after the save.
        assertEquals(4, Global.baseInformation.getEvent_count());
    }

    @Test
    public void addEventOnTheFreePlanShowsItsLimit() {
        // No setPlan here, so the place stays on the free plan.
        Activity events = openFromDashboard(R.id.events_lyt);
        events.findViewById(R.id.fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.event_name, "Quiz night");
        type(dialog, R.id.event_description, "Teams of four");
        pickDate(events, dialog.findViewById(R.id.event_start_date), 1403, 1, 1);
        pickTime(dialog.findViewById(R.id.event_start_time), 19, 0);
        pickDate(events, dialog.findViewById(R.id.event_end_date), 1403, 1, 1);
        pickTime(dialog.findViewById(R.id.event_end_time), 21, 0);
        pickPicture(events, dialog, R.id.set_event_image_btn);
        int served = server.requestLog().size();
        dialog.findViewById(R.id.bt_save).performClick();

        // The free plan's event limit is passed into the message as 0.
        assertEquals(events.getString(R.string.events_offers_count_msg, 0), ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.requestLog().size());
        assertEquals(0, server.placeList(PLACE, "events").size());
    }

    @Test
    public void newEventNeedsItsEnd() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(PLACE, 2);
        Activity events = openFromDashboard(R.id.events_lyt);
        events.findViewById(R.id.fab_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.event_name, "Quiz night");
        type(dialog, R.id.event_description, "Teams of four");
        pickDate(events, dialog.findViewById(R.id.event_start_date), 1403, 1, 1);
        pickTime(dialog.findViewById(R.id.event_start_time), 19, 0);
        int served = server.requestLog().size();
        // The end date and end time were never picked.
        dialog.findViewById(R.id.bt_save).performClick();

        TextView endDate = dialog.findViewById(R.id.event_end_date);
        // The error is set on the end-date field, and the dialog stays open with no request sent.
        assertEquals(events.getString(R.string.requirement), String.valueOf(endDate.getError()));
        assertTrue(dialog.isShowing());
        assertEquals(served, server.requestLog().size());
    }

    @Test
    public void editEventFromItsMenu() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(PLACE, 2);
        addEventThroughApp("Live music", "2024-03-20 18:30:00", "2024-03-21 22:00:00");
        Activity events = openFromDashboard(R.id.events_lyt);
        chooseFromRowMenu(events, R.id.events_recycler, 0, R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(android.R.id.content);
        assertEquals(events.getString(R.string.edit_event), text(content, R.id.dialog_title));
        assertEquals("1403/1/1", text(content, R.id.event_start_date));
        // The editor shows the start time without seconds, while the row shows it with seconds.
        assertEquals("18:30", text(content, R.id.event_start_time));
        // Only the end time changes; its date must be kept from the loaded event.
        pickTime(dialog.findViewById(R.id.event_end_time), 23, 0);
        dialog.findViewById(R.id.bt_save).performClick();

        AppDriver.waitUntil(() -> !dialog.isShowing());
        JsonObject event = server.placeList(PLACE, "events").get(0).getAsJsonObject();
        assertEquals("Live music", event.get("title").getAsString());
        assertEquals("2024-03-20 18:30:00", event.get("starttime").getAsString());
        assertEquals("2024-03-21 23:00:00", event.get("endtime").getAsString());
        assertEquals("23:00:00", text(rows(events, R.id.events_recycler).get(0), R.id.event_end_time));
    }

    @Test
    public void eventEditThatIsNotSavedLeavesTheEventAsItWas() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(PLACE, 2);
        addEventThroughApp("Live music", "2024-03-20 18:30:00", "2024-03-21 22:00:00");
        Activity events = openFromDashboard(R.id.events_lyt);
        // The event's id is assigned by the backend, so it is read from the server's list.
        int id = server.placeList(PLACE, "events").get(0).getAsJsonObject().get("id").getAsInt();
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteEvent(events, id, listener));
        chooseFromRowMenu(events, R.id.events_recycler, 0, R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.event_name, "Jazz night");
        assertPriceMarked(events, dialog, R.id.event_price);
        type(dialog, R.id.event_price, "50000");
        AppDriver.saveFailsAndClose(dialog);

        chooseFromRowMenu(events, R.id.events_recycler, 0, R.id.action_edit);
        assertEquals("Live music", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.event_name));
    }

    @Test
    public void deleteEventAfterConfirming() {
        AppDriver.logIn("989121111111", "owner-pass");
        server.setPlan(PLACE, 2);
        addEventThroughApp("Live music", "2024-03-20 18:30:00", "2024-03-21 22:00:00");
        Activity events = openFromDashboard(R.id.events_lyt);
        chooseFromRowMenu(events, R.id.events_recycler, 0, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        AppDriver.waitUntil(() -> server.placeList(PLACE, "events").size() == 0);
        AppDriver.waitUntil(() -> rows(events, R.id.events_recycler).isEmpty());
        // Checks the count the server itself reports in its base information after the delete.
        assertEquals(5, server.baseInformation(PLACE).get("event_count").getAsInt());
    }

    // ── Helpers ──

    /** The dashboard as a start with a stored user reaches it, base information loaded. */
    private void openDashboard() {
        AppDriver.logIn("989121111111", "owner-pass");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen is not launched further; only the intent it started is launched as the
        // dashboard, replacing main.
        main = (MainActivity) AppDriver.launch(AppDriver.nextStarted(splash));
    }

    private Activity openFromDashboard(int tileId) {
        // Each call logs in and builds a new splash and dashboard, so main always points to the
        // latest dashboard.
        openDashboard();
        main.findViewById(tileId).performClick();
        return openStarted(main);
    }

    private Activity openFromDrawer(String entry) {
        RecyclerView drawer = main.findViewById(R.id.main_recycler);
        // Children exist only after layout, so the drawer is laid out before its rows are scanned.
        layOut(drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // The label must match a TextView's text exactly, anywhere inside the row.
            if (containsText(row, entry)) {
                row.performClick();
                return openStarted(main);
            }
        }
        // Thrown when no row carries the label, so a missing entry fails the test with a clear
        // message.
        throw new AssertionError("no drawer entry " + entry);
    }

    /** Starts the screen the activity opened and waits for its list to arrive. */
    private Activity openStarted(Activity from) {
        Activity screen = AppDriver.launch(AppDriver.nextStarted(from));
        // Every screen opened this way must contain content_progressbar; the list counts as
        // arrived once it is GONE.
        AppDriver.waitUntil(() -> screen.findViewById(R.id.content_progressbar).getVisibility() == View.GONE);
        return screen;
    }

    private void addOfferThroughApp(String title) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        // Only the fields used here are sent: empty content, price 0 and type 1.
        params.put("content", "");
        params.put("price", 0);
        params.put("type", 1);
        int[] id = new int[1];
        // A new host activity is built just to give the request a context. The login must already
        // be stored.
        ApiRequests.addOffer(Robolectric.buildActivity(Activity.class).setup().get(), params, newId -> id[0] = newId);
        // The callback writes the new id into the one-element array, and the wait ends once it is
        // nonzero.
        AppDriver.waitUntil(() -> id[0] != 0);
    }

    private void addEventThroughApp(String title, String start, String end) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("content", "Band on stage");
        params.put("starttime", start);
        params.put("endtime", end);
        params.put("price", 0);
        int[] id = new int[1];
        ApiRequests.addEvent(Robolectric.buildActivity(Activity.class).setup().get(), params, newId -> id[0] = newId);
        AppDriver.waitUntil(() -> id[0] > 0);
    }

    /** A price that is no number is marked on its field, and nothing is sent. */
    private void assertPriceMarked(Activity screen, Dialog dialog, int priceId) {
        // A single dot is not a number.
        type(dialog, priceId, ".");
        int served = server.requestLog().size();
        // The save is refused on the client: the price field gets the invalid-price error, the
        // dialog stays open and the request log does not grow.
        dialog.findViewById(R.id.bt_save).performClick();
        assertEquals(screen.getString(R.string.invalid_price), String.valueOf(((EditText) dialog.findViewById(priceId)).getError()));
        assertTrue(dialog.isShowing());
        assertEquals(served, server.requestLog().size());
    }

    private static void layOut(RecyclerView recycler) {
        // Runs pending posts first so the adapter holds its latest data before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out by itself. Exact specs of 1080 by 4000 give enough
        // height for every row of the short lists in these tests to get a view holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
    }

    private static List<View> rows(Activity screen, int recyclerId) {
        RecyclerView recycler = screen.findViewById(recyclerId);
        layOut(recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows that were not laid out. This
            // relies on the 4000-pixel height fitting every item.
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean containsText(View view, String text) {
        // Depth-first search through the view tree, returning true at the first TextView whose
        // text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Opens a row's popup menu and picks the entry with the id. */
    private static void chooseFromRowMenu(Activity screen, int recyclerId, int position, int itemId) {
        // The row's more button opens a popup menu. Robolectric records it as the application's
        // latest popup window, whose content contains a ListView of menu items.
        rows(screen, recyclerId).get(position).findViewById(R.id.bt_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findListView(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, matched by its id, not by its title.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // A null view is passed because the selection is driven through the item's
                // position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Thrown when no entry has the id, so a missing menu entry fails the test.
        throw new AssertionError("no such menu entry");
    }

    private static ListView findListView(View view) {
        // Depth-first search returning the first ListView found, or null when there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the field and picks a Persian date (month 1 to 12) in the date picker. */
    private static void pickDate(Activity screen, TextView field, int year, int month, int day) {
        field.performClick();
        // Executing pending transactions makes the picker fragment findable by its tag before it
        // is looked up.
        screen.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a framework DialogFragment added under the tag "DatePickerDialog", and its
        // dialog is an AlertDialog.
        DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag("DatePickerDialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), wheels);
        // Wheels are collected depth-first, and the code takes them in the order year, month, day.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        // Confirming with the positive button is what hands the chosen date to the field.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and executing again lets the dismissal and the field update finish before the
        // caller goes on.
        screen.getFragmentManager().executePendingTransactions();
    }

    private static void collectPickers(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            // Stops at each NumberPicker and does not search inside it.
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    private static void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        // The time picker is a plain dialog, so it is the latest dialog, not a fragment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        // setHour and setMinute take a 24-hour value.
        picker.setHour(hour);
        picker.setMinute(minute);
        // The dialog's own ok_btn commits the time to the field.
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * Taps the dialog's picture button, picks a photo from a gallery app, and crops it on the crop
     * screen, handing each result back to the screen as the system would.
     */
    private void pickPicture(Activity screen, Dialog dialog, int buttonId) {
        // Both storage permissions are granted and external storage is marked mounted, so the
        // picture flow is not stopped at those checks.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers an app for the image ACTION_PICK intent, so picking from the gallery resolves
        // to an activity.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);

        dialog.findViewById(buttonId).performClick();
        // The first started intent is the picker, and its result carries the file URI of a
        // generated photo.
        Intent chooser = AppDriver.nextStarted(screen);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Handing back the photo makes the screen start the crop activity, which is built from
        // that intent.
        Intent crop = AppDriver.nextStarted(screen);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        List<Button> buttons = new ArrayList<>();
        collectButtons(cropScreen.getWindow().getDecorView(), buttons);
        for (Button button : buttons) {
            // Every button whose label equals the system OK string is clicked.
            if (button.getText().toString().equals(cropScreen.getString(android.R.string.ok))) {
                button.performClick();
            }
        }
        // The crop screen must have set RESULT_OK; its result intent is then handed back as the
        // screen's crop result.
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        // Idles so the screen finishes handling the cropped picture before the caller saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectButtons(View view, List<Button> buttons) {
        if (view instanceof Button) {
            // Stops at each Button and does not search inside it.
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private File photo() {
        // Every call writes the same cache file, replacing the previous photo.
        File file = new File(context.getCacheDir(), "photo.png");
        // A small solid-colour bitmap saved as PNG gives the picker and crop steps a real image
        // file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is rethrown as an AssertionError, so it fails the test instead of
            // being ignored.
            throw new AssertionError(e);
        }
        return file;
    }

    /** The picture the server keeps is the upload, not its placeholder. */
    private static void assertUploaded(JsonObject item) {
        // Reads the "400s" entry of the picture object and requires it not to end in
        // placeholder.png.
        String picture = item.getAsJsonObject("picture").get("400s").getAsString();
        assertFalse(picture, picture.endsWith("placeholder.png"));
    }
}
