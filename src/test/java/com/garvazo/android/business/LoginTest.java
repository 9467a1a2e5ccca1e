/*
 * Drives LoginActivity's code, phone and password fields and login button under Robolectric, with
 * a BackendServer from AppDriver answering. Each test then checks which screen starts next, what
 * lands in the static Global.baseInformation, and which device token the server holds for the
 * user. setUp gives every test a fresh server and activity, and tearDown clears any instance-id
 * failure before stopping the server.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.BackendServer;

/** Log in with country code, phone and password against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Global.baseInformation is static and outlives a test, so it is cleared here; otherwise
        // the null check after a wrong password could pass or fail on data from an earlier login.
        Global.baseInformation = null;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // FirebaseInstanceId.getInstance() hands out one shared object, so a failure set by a test
        // is cleared before the next test asks for a token.
        FirebaseInstanceId.getInstance().setFailure(null);
        AppDriver.stopBackend(server);
    }

    private void logIn(String code, String phone, String password) {
        ((EditText) login.findViewById(R.id.code_txt)).setText(code);
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void ownerRegistersDeviceAndLoadsBaseInformation() {
        logIn("+98", "9121111111", "owner-pass");

        assertEquals(MainActivity.class.getName(),
                AppDriver.nextStarted(login).getComponent().getClassName());
        assertEquals("Sara's Kitchen", Global.baseInformation.getName());
        // A one-slot array lets the success lambda hand the token out, and the test waits until it
        // is filled.
        String[] token = new String[1];
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result -> token[0] = result.getToken());
        AppDriver.waitUntil(() -> token[0] != null);
        // The server keys users by the code's digits followed by the phone, so "+98" with
        // "9121111111" is user "989121111111".
        assertEquals(token[0], server.deviceToken(server.userId("989121111111")));
    }

    @Test
    public void userWithoutPlaceGoesToAddPlace() {
        logIn("+98", "9122222222", "newbie-pass");

        assertEquals(AddPlaceActivity.class.getName(),
                AppDriver.nextStarted(login).getComponent().getClassName());
        // A user sent to AddPlaceActivity has no device token stored.
        assertNull(server.deviceToken(server.userId("989122222222")));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndHidesProgress() {
        logIn("+98", "9121111111", "wrong");

        // The failed login answers asynchronously, so the test waits for the toast before
        // comparing its text.
        AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.authorisation_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Global.baseInformation);
    }

    @Test
    public void ownerGoesOnWhenTheDeviceTokenCannotBeHad() {
        // The token request now fails, yet the owner still reaches MainActivity with base
        // information loaded, and no token is stored.
        FirebaseInstanceId.getInstance().setFailure(new IOException("SERVICE_NOT_AVAILABLE"));
        logIn("+98", "9121111111", "owner-pass");

        assertEquals(MainActivity.class.getName(),
                AppDriver.nextStarted(login).getComponent().getClassName());
        assertEquals("Sara's Kitchen", Global.baseInformation.getName());
        assertNull(server.deviceToken(server.userId("989121111111")));
    }
}
