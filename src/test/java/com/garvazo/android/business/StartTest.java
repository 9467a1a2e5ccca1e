/*
 * Checks, under Robolectric, which activity SplashActivity starts next for each kind of start: a
 * first run, no stored user, a user with a place, a user without one, and an offline start after
 * an earlier online load. Each test gets a fresh local backend through AppDriver, which is stopped
 * after the test.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import app.api.ApiRequests;
import app.preferences.UserPreferences;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.activity.IntroActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Start routing: SplashActivity sends each kind of start to its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // A static field outlives a single test, so it is cleared here. Otherwise the assertions
        // on it below could pass on information loaded by an earlier test.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /**
     * Builds a SplashActivity and runs it through its setup, then returns the class name of the
     * activity it started next, as AppDriver.nextStarted reports it.
     */
    private String startsFromSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppDriver.nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void firstRunOpensIntro() {
        assertEquals(IntroActivity.class.getName(), startsFromSplash());
    }

    @Test
    public void noStoredUserOpensLogin() {
        // Turning the intro off takes the splash past the first-run case, so with nobody logged in
        // it should reach the login screen.
        new UserPreferences(context).setShowIntro(false);
        assertEquals(LoginActivity.class.getName(), startsFromSplash());
    }

    @Test
    public void ownerLoadsBaseInformationAndOpensMain() {
        AppDriver.logIn("989121111111", "owner-pass");
        assertEquals(MainActivity.class.getName(), startsFromSplash());
        assertNotNull(Global.baseInformation);
        assertEquals("Sara's Kitchen", Global.baseInformation.getName());
    }

    @Test
    public void userWithoutPlaceOpensAddPlace() {
        AppDriver.logIn("989122222222", "newbie-pass");
        assertEquals(AddPlaceActivity.class.getName(), startsFromSplash());
    }

    @Test
    public void offlineStoredInformationOpensMain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppDriver.logIn("989121111111", "owner-pass");
        // A first online load stores the base information on the device.
        boolean[] loaded = new boolean[1];
        ApiRequests.getBaseInformation(host, info -> loaded[0] = true);
        // The flag sits in a one-element array because a local captured by a lambda must be
        // effectively final. The wait ends once the callback has run and the information is
        // stored.
        AppDriver.waitUntil(() -> loaded[0]);

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // With no active network the device looks offline, so the splash has to use what the first
        // load stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The size of the request log is taken before the offline start. The final assertion then
        // proves the splash sent the backend no request and that the name came from the stored
        // copy.
        int served = server.requestLog().size();
        assertEquals(MainActivity.class.getName(), startsFromSplash());
        assertEquals("Sara's Kitchen", Global.baseInformation.getName());
        assertEquals(served, server.requestLog().size());
    }
}
