/*
 * Tests the dashboard for the seed owner against a local BackendServer. startDashboard logs in,
 * builds SplashActivity and launches MainActivity from the intent the splash sends. The helpers
 * lay out the drawer's RecyclerView at full height to read and tap entries by title, wait for a
 * dialog other than one already shown, and report the class of the next started screen. Tests that
 * need another plan set it on the server before opening the dashboard, since the drawer, prompts
 * and plan dialog follow the plan.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiRequests;
import app.business.fragment.LanguageFragment;
import app.preferences.UserPreferences;
import app.ui.util.LocaleHelper;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AboutActivity;
import com.garvazo.android.business.view.activity.AccountingActivity;
import com.garvazo.android.business.view.activity.EventsActivity;
import com.garvazo.android.business.view.activity.HelpActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.MenuActivity;
import com.garvazo.android.business.view.activity.NotificationsActivity;
import com.garvazo.android.business.view.activity.OffersActivity;
import com.garvazo.android.business.view.activity.OrdersActivity;
import com.garvazo.android.business.view.activity.PackagesActivity;
import com.garvazo.android.business.view.activity.ProfileActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/** The dashboard, started as the app starts it: a stored owner, then the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private BackendServer server;
    /**
     * Captured in setUp, before any test can change the default locale.
     */
    private Locale locale;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Cleared so the dashboard only sees base information loaded during this test.
        Global.baseInformation = null;
        // Changing the language changes the process's default locale.
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        AppDriver.stopBackend(server);
    }

    /** Logs the seed owner in through the app's own request, then starts from the splash. */
    static ActivityController<MainActivity> startDashboard() {
        AppDriver.logIn("989121111111", "owner-pass");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built from the splash's own intent, so it gets the extras the app
        // passes. The controller is returned so a test can drive lifecycle steps.
        return Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(splash)).setup();
    }

    static MainActivity openDashboard() {
        return startDashboard().get();
    }

    private static View withText(View view, String text) {
        // Buttons are TextViews too, so this finds any text, button labels included; returns null
        // when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** The drawer's rows, laid out in full: the drawer list is taller than the screen. */
    private static List<RecyclerView.ViewHolder> drawerRows(MainActivity main) {
        RecyclerView recycler = main.findViewById(R.id.main_recycler);
        // An exact 600 by 5000 layout binds every drawer row, so each adapter position has a view
        // holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 600, 5000);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i));
        }
        return rows;
    }

    private static List<String> drawerEntries(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (RecyclerView.ViewHolder row : drawerRows(main)) {
            // Rows without an item_menu_group_name view are skipped, so only titled entries are
            // listed.
            TextView name = row.itemView.findViewById(R.id.item_menu_group_name);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    /** Taps the drawer entry with this title. */
    static void tapDrawerEntry(MainActivity main, int title) {
        for (RecyclerView.ViewHolder row : drawerRows(main)) {
            TextView name = row.itemView.findViewById(R.id.item_menu_group_name);
            // Titles are compared with the resource string in the current locale, so the lookup
            // works in any language.
            if (name != null && name.getText().toString().equals(main.getString(title))) {
                row.itemView.performClick();
                return;
            }
        }
        // A missing entry fails here, so a test never silently taps nothing.
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    private static String opened(Activity activity) {
        return AppDriver.nextStarted(activity).getComponent().getClassName();
    }

    /** Waits for a dialog other than the one already shown. */
    static Dialog nextDialog(Dialog shown) {
        // Needs a showing dialog that is not the given one; passing null accepts any showing
        // dialog.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static TextView badge(MainActivity main) {
        return main.findViewById(R.id.notification_badge);
    }

    @Test
    public void showsThePlaceItsPlanSlidesAndUnreadCount() {
        ActivityController<MainActivity> screen = startDashboard();
        MainActivity main = screen.get();

        // The name and both counters come from the seed place's data on the server, and each
        // counter must be visible.
        assertEquals("Sara's Kitchen", ((TextView) main.findViewById(R.id.name_text_view)).getText().toString());
        TextView beenHere = main.findViewById(R.id.been_hear_count);
        TextView subscribers = main.findViewById(R.id.subscription_count);
        assertEquals("21", beenHere.getText().toString());
        assertEquals(View.VISIBLE, beenHere.getVisibility());
        assertEquals("34", subscribers.getText().toString());
        assertEquals(View.VISIBLE, subscribers.getVisibility());
        assertEquals("Plan: Basic", ((Button) main.findViewById(R.id.btn_plan)).getText().toString());
        // The pager is the banner container's first child; its adapter is set later, hence the
        // wait.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_main_fade)).getChildAt(0);
        AppDriver.waitUntil(() -> slides.getAdapter() != null);
        assertEquals(2, slides.getAdapter().getCount());
        // The unread badge also fills in later, so the test waits until it is visible before
        // reading its count.
        AppDriver.waitUntil(() -> badge(main).getVisibility() == View.VISIBLE);
        assertEquals("1", badge(main).getText().toString());

        // The bell opens the notifications; once they are read the badge goes on return.
        ((View) badge(main).getParent()).performClick();
        assertEquals(NotificationsActivity.class.getName(), opened(main));
        boolean[] read = new boolean[1];
        // Marks the notifications read on the server directly, and waits for the request to
        // succeed.
        ApiRequests.markNotificationRead(main, success -> read[0] = success);
        AppDriver.waitUntil(() -> read[0]);
        // Stepping the controller through pause, stop, restart, start and resume triggers the
        // dashboard's refresh on return; the badge must then be GONE.
        screen.pause().stop().restart().start().resume();
        AppDriver.waitUntil(() -> badge(main).getVisibility() == View.GONE);
    }

    @Test
    public void withoutBaseInformationGoesBackToSplash() {
        openDashboard();
        // After one dashboard has loaded, the base information is cleared so a new MainActivity
        // finds none; it must send the user to the splash and finish.
        Global.baseInformation = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(SplashActivity.class.getName(), opened(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerOnTheFreePlanOpensEachScreen() {
        MainActivity main = openDashboard();
        // The free plan shows no accounting entry.
        assertFalse(drawerEntries(main).contains(main.getString(R.string.accounting)));

        int[] entries = {R.string.upgrade_your_account, R.string.menu, R.string.events,
                R.string.offers, R.string.about, R.string.help};
        List<Class<?>> screens = Arrays.asList(PackagesActivity.class, MenuActivity.class,
                EventsActivity.class, OffersActivity.class, AboutActivity.class, HelpActivity.class);
        // Entries and expected screens are paired by index, so each tap must start the matching
        // activity.
        for (int i = 0; i < entries.length; i++) {
            tapDrawerEntry(main, entries[i]);
            assertEquals(screens.get(i).getName(), opened(main));
        }

        // The profile asks for the location first and opens whatever the answer.
        tapDrawerEntry(main, R.string.profile);
        // Robolectric records the permission request and the system's request screen. The denial
        // is then delivered by hand with request code 1, and the profile must open anyway.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.nextStarted(main).getAction());
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(ProfileActivity.class.getName(), opened(main));
    }

    @Test
    public void drawerOnAPaidPlanOpensOrdersAndAccounting() {
        // A paid plan is set on the server before the dashboard loads, so the drawer is built for
        // it without the upgrade entry.
        server.setPlan(1, 2);
        MainActivity main = openDashboard();
        assertFalse(drawerEntries(main).contains(main.getString(R.string.upgrade_your_account)));

        tapDrawerEntry(main, R.string.orders);
        assertEquals(OrdersActivity.class.getName(), opened(main));
        tapDrawerEntry(main, R.string.accounting);
        assertEquals(AccountingActivity.class.getName(), opened(main));
        // With location granted beforehand, the profile entry opens at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapDrawerEntry(main, R.string.profile);
        assertEquals(ProfileActivity.class.getName(), opened(main));
    }

    @Test
    public void upgradePromptShowsOnceAndLeadsToPackages() {
        MainActivity main = openDashboard();

        // On the free plan the upgrade prompt is the latest dialog as soon as the dashboard opens.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.upgrade_your_account), text(prompt, R.id.title));
        prompt.findViewById(R.id.bt_start).performClick();
        assertEquals(PackagesActivity.class.getName(), opened(main));

        // A second dashboard must not show the prompt again, so the latest dialog is still the
        // first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void planButtonShowsThePlanAndLeadsToPackages() {
        MainActivity main = openDashboard();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt is closed first so that nextDialog can tell the plan dialog apart from it.
        prompt.findViewById(R.id.bt_close).performClick();

        main.findViewById(R.id.btn_plan).performClick();

        Dialog plan = nextDialog(prompt);
        assertEquals(main.getString(R.string.plan_detail), text(plan, R.id.title));
        // The content is "Your current plan:", the plan's description, a blank line and the
        // improve message.
        assertEquals("Your current plan:\nMenu, profile and three offers\n\n"
                + main.getString(R.string.improve_your_account_msg), text(plan, R.id.content_txt));
        plan.findViewById(R.id.bt_start).performClick();
        assertEquals(PackagesActivity.class.getName(), opened(main));
    }

    @Test
    public void planButtonOnTheTopPlanShowsItsDetailsOnly() {
        server.setPlan(1, 3);
        MainActivity main = openDashboard();

        main.findViewById(R.id.btn_plan).performClick();

        // The top plan shows no prompt on open, so any showing dialog is accepted.
        Dialog plan = nextDialog(null);
        assertEquals("Online orders, thirty offers and a featured listing", text(plan, R.id.content_txt));
        // On the top plan the dialog has no start button leading to packages.
        assertNull(plan.findViewById(R.id.bt_start));
    }

    @Test
    public void ordersAndInPersonOnTheFreePlanLeadToPackages() {
        MainActivity main = openDashboard();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.bt_close).performClick();

        tapDrawerEntry(main, R.string.orders);
        Dialog orders = nextDialog(prompt);
        // On the free plan the orders entry opens the plan dialog instead of the orders screen.
        assertTrue(text(orders, R.id.content_txt).startsWith("Your current plan:\nMenu, profile and three offers"));
        orders.findViewById(R.id.bt_start).performClick();
        assertEquals(PackagesActivity.class.getName(), opened(main));

        main.findViewById(R.id.in_person_lyt).performClick();
        // The in-person tile shows the upgrade dialog, which also leads to packages.
        Dialog inPerson = nextDialog(orders);
        assertEquals(main.getString(R.string.upgrade_your_account), text(inPerson, R.id.title));
        inPerson.findViewById(R.id.bt_start).performClick();
        assertEquals(PackagesActivity.class.getName(), opened(main));
    }

    @Test
    public void changeLanguageSavesItAndReopensTheDashboardInIt() {
        MainActivity main = openDashboard();

        tapDrawerEntry(main, R.string.change_language);
        // The language screen is added as a fragment in main_container, which the test waits for
        // before tapping.
        AppDriver.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LanguageFragment);
        main.findViewById(R.id.tv_turkish).performClick();

        // The choice is saved and the dashboard restarts itself and finishes; the relaunched
        // activity must run with the Turkish locale.
        assertEquals("tr", LocaleHelper.getSavedLanguage(main));
        Intent reopened = AppDriver.nextStarted(main);
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Activity again = AppDriver.launch(reopened);
        assertEquals("tr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void backLeavesTheLanguageScreen() {
        MainActivity main = openDashboard();
        tapDrawerEntry(main, R.string.change_language);
        AppDriver.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);

        main.findViewById(R.id.bt_toggle).performClick();
        // The toggle pops the fragment; the title must return to the app name while the dashboard
        // stays open.
        AppDriver.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) == null);

        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitLogsOutClearsTheOwnerAndOpensLogin() {
        MainActivity main = openDashboard();

        Dialog prompt = ShadowDialog.getLatestDialog();
        tapDrawerEntry(main, R.string.exit);
        // The upgrade prompt is already showing, so the confirm dialog is awaited as the next one.
        AlertDialog confirm = (AlertDialog) nextDialog(prompt);
        assertEquals(main.getString(R.string.exit_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), opened(main));
        // The log entry shows that the logout request reached the server and got 200.
        assertTrue(server.requestLog().contains("POST /api/user.logout 200"));
        // The stored owner is removed, so getUser returns null.
        assertNull(new UserPreferences(main).getUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tilesOpenThePlaceInTheCustomerApp() {
        PackageInfo customerApp = new PackageInfo();
        customerApp.packageName = "com.example.customer";
        // Installed before the dashboard opens, so the package manager already lists the customer
        // package when the tiles are tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(customerApp);
        MainActivity main = openDashboard();

        main.findViewById(R.id.feedback_lyt).performClick();
        Intent feedback = AppDriver.nextStarted(main);
        assertEquals("com.example.android.views.activities.PLACE_PROFILE_ACTIVITY", feedback.getAction());
        // Both tiles send the same action with place_id 1; only the feedback tile sets
        // show_place_feedback to true.
        assertEquals(1, feedback.getIntExtra("place_id", 0));
        assertTrue(feedback.getBooleanExtra("show_place_feedback", false));

        withText(main.getWindow().getDecorView(), main.getString(R.string.view_my_place)).performClick();
        Intent place = AppDriver.nextStarted(main);
        assertEquals(feedback.getAction(), place.getAction());
        assertEquals(1, place.getIntExtra("place_id", 0));
        // A default of true means this passes only when the extra is present and false.
        assertFalse(place.getBooleanExtra("show_place_feedback", true));
    }
}
