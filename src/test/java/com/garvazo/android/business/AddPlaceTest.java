/*
 * Drives the add-place screen under Robolectric against a local BackendServer. setUp logs in the
 * seed user who has no place, then follows the splash screen's intent to this activity. The
 * helpers open the province and city popups by tapping their labels. They force a layout of the
 * popup's RecyclerView so every row has a view holder, then read or click rows by their title text
 * and type into the search field. Every test must wait for the loading dialog shown while
 * provinces load, and again after each province pick while its cities load, before opening the
 * next popup.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.preferences.UserPreferences;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.activity.IntroActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.garvazo.android.business.view.widget.LoadingDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kyfe.business.R;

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
import java.util.Locale;

import backend.BackendServer;

/** A signed-in user without a place names one, picks its province and city, and adds it. */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {
    /**
     * Mobile number of the seed user with no place yet; the first test uses it to look up that
     * user's id on the server.
     */
    private static final String MOBILE = "989122222222";

    private BackendServer server;
    /**
     * Application context, used to read the stored user outside any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Screen under test; persianChoiceShowsPersianNames replaces it with a fresh instance after
     * the language change.
     */
    private AddPlaceActivity addPlace;
    // Choosing a language changes the process's default locale.
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Cleared so base information left by an earlier test cannot leak in; the add flow sets it
        // again, as the first test checks.
        Global.baseInformation = null;
        // Signs in as the seed user without a place, stored as login stores it.
        AppDriver.logIn(MOBILE, "newbie-pass");
        // The start sends such a user to this screen, which loads the provinces behind a dialog.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextStarted waits up to 15 seconds for the splash to start a screen, and the cast fails
        // if that screen is not AddPlaceActivity.
        addPlace = (AddPlaceActivity) AppDriver.launch(AppDriver.nextStarted(splash));
    }

    @After
    public void tearDown() {
        // The locale is restored first, then stopBackend drains in-flight requests before the
        // server stops.
        Locale.setDefault(locale);
        AppDriver.stopBackend(server);
    }

    /** Waits for the screen's loading dialog to show and go. */
    private void waitLoaded() {
        // The latest dialog must be the LoadingDialog; the wait idles the main looper until the
        // load's reply closes it, failing after 15 seconds.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        AppDriver.waitUntil(() -> !loading.isShowing());
    }

    /** Taps a label and returns the popup it opens. */
    private Dialog openPopup(int labelId) {
        // The click shows the popup at once, so the latest dialog is taken straight after it and
        // must be showing.
        addPlace.findViewById(labelId).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static RecyclerView list(Dialog popup) {
        RecyclerView recycler = popup.findViewById(R.id.city_recyclerview);
        // An exact 480 by 1600 measure and layout makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition returns null for them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        return recycler;
    }

    private static List<String> rows(Dialog popup) {
        RecyclerView recycler = list(popup);
        List<String> rows = new ArrayList<>();
        // Titles are read from bound view holders in adapter order, so the list follows the
        // adapter's order, e.g. three provinces give three entries.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title_txt)).getText().toString());
        }
        return rows;
    }

    private static void pick(Dialog popup, String name) {
        RecyclerView recycler = list(popup);
        // A name that is not shown gives -1 here, so no row is clicked and the test fails on the
        // holder lookup.
        int position = rows(popup).indexOf(name);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Types into the popup's search field and waits for the filter to publish. */
    private static void search(Dialog popup, String text, int expectedRows) {
        ((EditText) popup.findViewById(R.id.city_srch_txt)).setText(text);
        // The filter publishes later on the main looper, so the wait idles it until the count
        // matches, e.g. three provinces filtered by "AR" leave one.
        AppDriver.waitUntil(() -> list(popup).getAdapter().getItemCount() == expectedRows);
    }

    /**
     * Picking a province starts a city load behind the loading dialog, which must close before the
     * city popup has rows.
     */
    private void pickPlace(String state, String city) {
        Dialog states = openPopup(R.id.state_lbl);
        pick(states, state);
        waitLoaded();
        Dialog cities = openPopup(R.id.city_lbl);
        pick(cities, city);
    }

    private void submit(String name) {
        ((EditText) addPlace.findViewById(R.id.place_name_txt)).setText(name);
        // The name is set before the tap, since the button reads the field and the chosen labels
        // when it is clicked.
        addPlace.findViewById(R.id.add_place_btn).performClick();
    }

    /**
     * Depth-first search for the first Button whose text equals this one exactly; returns null
     * when none matches.
     */
    private static Button buttonWithText(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addsThePlaceOnTheFreePlanAndOpensMain() {
        // Waits for the province load that setUp's launch started.
        waitLoaded();
        Dialog states = openPopup(R.id.state_lbl);
        assertEquals(addPlace.getString(R.string.select_your_State),
                ((TextView) states.findViewById(R.id.dialog_title)).getText().toString());
        // The search is case-insensitive: "AR" keeps only Fars, and "isf" keeps only Isfahan.
        assertEquals(List.of("Tehran", "Isfahan", "Fars"), rows(states));
        search(states, "AR", 1);
        assertEquals(List.of("Fars"), rows(states));
        search(states, "isf", 1);
        pick(states, "Isfahan");
        // Picking a row closes the popup and copies the chosen name onto the state label.
        assertFalse(states.isShowing());
        assertEquals("Isfahan", ((TextView) addPlace.findViewById(R.id.state_lbl)).getText().toString());

        // Picking the province started the city load, whose dialog must close before the city
        // popup is opened.
        waitLoaded();
        Dialog cities = openPopup(R.id.city_lbl);
        assertEquals(addPlace.getString(R.string.select_your_City),
                ((TextView) cities.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(List.of("Isfahan", "Kashan"), rows(cities));
        search(cities, "kas", 1);
        pick(cities, "Kashan");
        assertEquals("Kashan", ((TextView) addPlace.findViewById(R.id.city_lbl)).getText().toString());

        submit("Kashan Bakery");
        // A successful add moves on to the dashboard screen.
        assertEquals(MainActivity.class.getName(),
                AppDriver.nextStarted(addPlace).getComponent().getClassName());

        // The server, the stored user and Global.baseInformation must all agree on the new place,
        // and the server must show it on the free plan.
        int userId = server.userId(MOBILE);
        int placeId = server.placeIdOf(userId);
        assertEquals(placeId, new UserPreferences(context).getUser().getPlaceid());
        assertEquals(BackendServer.FREE_PLAN, server.plan(placeId));
        assertEquals("Kashan Bakery", server.baseInformation(placeId).get("name").getAsString());
        assertEquals("Kashan Bakery", Global.baseInformation.getName());
        // The instance id arrives in a task callback on the main looper, so its token is caught in
        // a one-element array and awaited; the add flow must have registered that same token for
        // the user.
        String[] token = new String[1];
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result -> token[0] = result.getToken());
        AppDriver.waitUntil(() -> token[0] != null);
        assertEquals(token[0], server.deviceToken(userId));
    }

    @Test
    public void exitAsksAndYesOpensLogin() {
        waitLoaded();
        // The exit button is found by its label text in the window's view tree.
        buttonWithText(addPlace.getWindow().getDecorView(), addPlace.getString(R.string.exit)).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming must start the login screen and finish this one.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(),
                AppDriver.nextStarted(addPlace).getComponent().getClassName());
        assertTrue(addPlace.isFinishing());
    }

    @Test
    public void nameIsRequired() {
        waitLoaded();
        // A valid province and city are picked first, so the empty name is the only thing that
        // blocks the submit.
        pickPlace("Tehran", "Shemiranat");
        submit("");
        assertEquals(addPlace.getString(R.string.requirement),
                ((EditText) addPlace.findViewById(R.id.place_name_txt)).getError().toString());
        // The request log shows that no add request left the app.
        assertTrue(server.requestLog().stream().noneMatch(line -> line.contains("information.addPlace")));
    }

    /** With no cities yet, the city label's loading dialog can be closed, so the screen stays usable. */
    @Test
    public void cityLabelBeforeAStateDoesNotLockTheScreen() {
        waitLoaded();
        // Before a province is chosen, tapping the city label shows a LoadingDialog instead of a
        // list.
        Dialog loading = openPopup(R.id.city_lbl);
        assertTrue(loading instanceof LoadingDialog);
        // Back must dismiss it, and the province popup then still opens with all three provinces.
        loading.onBackPressed();
        assertFalse(loading.isShowing());
        Dialog states = openPopup(R.id.state_lbl);
        assertEquals(3, list(states).getAdapter().getItemCount());
    }

    @Test
    public void failedAddStaysWithoutAPlace() {
        waitLoaded();
        pickPlace("Fars", "Shiraz");
        // The business host stops answering.
        System.setProperty("backend.business.url", "http://127.0.0.1:1/business/");
        submit("Shiraz Grill");
        // The failure's toast is the sign that the add request has finished.
        AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the failure the progress bar must be hidden, no screen may start within 500 ms,
        // and the stored place id must stay 0.
        assertEquals(View.GONE, addPlace.findViewById(R.id.progress_bar).getVisibility());
        assertNull(AppDriver.startedWithin(addPlace, 500));
        assertEquals(0, new UserPreferences(context).getUser().getPlaceid());
        assertNotNull(addPlace.findViewById(R.id.add_place_btn));
    }

    @Test
    public void anotherStateDropsTheCityPickedBefore() {
        waitLoaded();
        // Tehran and Shemiranat are chosen first, so that changing the province to Fars has a city
        // to drop.
        pickPlace("Tehran", "Shemiranat");
        pick(openPopup(R.id.state_lbl), "Fars");
        waitLoaded();
        // The city label is emptied, so the later submit sends no add request.
        assertEquals("", ((TextView) addPlace.findViewById(R.id.city_lbl)).getText().toString());
        submit("Shiraz Grill");
        assertTrue(server.requestLog().stream().noneMatch(line -> line.contains("information.addPlace")));
    }

    /** The app's Persian choice shows the provinces and cities by the names the backend gives for it. */
    @Test
    public void persianChoiceShowsPersianNames() {
        waitLoaded();
        // Tapping Persian on a freshly built intro screen stores the choice; a new
        // AddPlaceActivity is then built so that its loads run under it.
        Robolectric.buildActivity(IntroActivity.class).setup().get().findViewById(R.id.tv_persian).performClick();
        addPlace = Robolectric.buildActivity(AddPlaceActivity.class).setup().get();
        waitLoaded();
        Dialog states = openPopup(R.id.state_lbl);
        // Province order matches the English run: the first, second and third names line up with
        // Tehran, Isfahan and Fars.
        assertEquals(List.of("تهران", "اصفهان", "فارس"), rows(states));
        pick(states, "اصفهان");
        waitLoaded();
        assertEquals(List.of("اصفهان", "کاشان"), rows(openPopup(R.id.city_lbl)));
    }
}
