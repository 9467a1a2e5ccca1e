/*
 * Drives the forgot-password flow under Robolectric against a backend that each test starts and
 * stops. The login screen's forgot-password link opens the recovery activity, and a phone number
 * is entered. The backend texts a code, and typing that code signs the user in and sends them on
 * according to whether they own a place. The helpers share the `forget` field, so
 * openForgetPassword must run before shown, view, requestCode or typeCode. Other tests cover the
 * phone call that follows the countdown, the countdown under Persian resources, and the
 * new-password screen, where mismatched passwords never reach the server.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import app.business.fragment.ForgetPasswordFragment;
import app.business.fragment.RestoreConfirmFragment;
import app.preferences.UserPreferences;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.activity.ForgetPasswordActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.NewPasswordActivity;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Password recovery from the login screen's forgot-password button. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    private BackendServer server;
    private FragmentActivity forget;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Global.baseInformation is static and outlives a test, so it is cleared here; otherwise
        // one test's signed-in place would show up in the next test's assertions.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        // Stopping the backend here lets the next setUp start a fresh one with the seeded users
        // and places.
        AppDriver.stopBackend(server);
    }

    private void openForgetPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignUpTest.clickText(login, R.string.forget_password);
        // The click only records an intent. AppDriver.nextStarted takes that intent, and launch
        // builds the activity from it.
        forget = (FragmentActivity) AppDriver.launch(AppDriver.nextStarted(login));
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        assertTrue(shown() instanceof ForgetPasswordFragment);
    }

    /**
     * The recovery activity swaps fragments inside R.id.container. This returns whichever one is
     * current: ForgetPasswordFragment at first, then RestoreConfirmFragment once a code has been
     * requested.
     */
    private Fragment shown() {
        return forget.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        // requireView throws if the current fragment has no view yet, so call this only after the
        // fragment is shown.
        return shown().requireView().findViewById(id);
    }

    /** Types the number without its leading 0 and asks for the code. */
    private void requestCode(String phone) {
        ((EditText) view(R.id.phone_number)).setText(phone);
        // The app adds the country prefix: the tests type 9121111111, and the backend records the
        // code under 989121111111.
        view(R.id.recover_bt).performClick();
    }

    private void typeCode(String code) {
        // The code must have at least four characters, or substring throws. Only the first four
        // are typed, one per box.
        int[] boxes = {R.id.first_number_txt, R.id.second_number_txt, R.id.third_number_txt, R.id.forth_number_txt};
        for (int i = 0; i < 4; i++) {
            ((EditText) view(boxes[i])).setText(code.substring(i, i + 1));
        }
        // The last digit leaves the focus in the last box.
        assertTrue(view(boxes[3]).isFocused());
        view(R.id.confirm_bt).performClick();
    }

    @Test
    public void ownerSignsInWithTheTextedCodeAndIsAskedForANewPassword() {
        openForgetPassword();
        requestCode("9121111111");
        // The request is asynchronous, and the fragment swaps only after the backend answers, so
        // the test polls instead of asserting at once.
        AppDriver.waitUntil(() -> shown() instanceof RestoreConfirmFragment);
        String code = server.lastCodeSentTo("989121111111");
        // The code is read back from the backend, and the message log proves it went out as an SMS
        // and not as a call.
        assertTrue(server.sentMessages().contains("SMS to 989121111111: your code is " + code));

        typeCode(code);

        // Place owner 1 is sent to MainActivity: the place is loaded into Global, a device token
        // is registered, and the set-new-password flag is raised. Because of that flag, launching
        // MainActivity starts NewPasswordActivity next.
        Intent main = AppDriver.nextStarted(forget);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(forget.isFinishing());
        assertEquals("Sara's Kitchen", Global.baseInformation.getName());
        assertNotNull(server.deviceToken(1));
        assertTrue(new UserPreferences(context).isShowSetNewPassword());
        assertEquals(NewPasswordActivity.class.getName(),
                AppDriver.nextStarted(AppDriver.launch(main)).getComponent().getClassName());
    }

    @Test
    public void numberThatIsNotAMobileIsRefusedBeforeAnyRequest() {
        openForgetPassword();
        // Taking the request count before the tap lets the later equality prove that the refused
        // number caused no request at all.
        int served = server.requestLog().size();

        requestCode("12345");
        // Idling runs any work the click posted before the error and the request log are checked.
        shadowOf(Looper.getMainLooper()).idle();

        EditText phone = (EditText) view(R.id.phone_number);
        assertEquals(forget.getString(R.string.invalid_mobile_number), phone.getError().toString());
        assertTrue(shown() instanceof ForgetPasswordFragment);
        assertEquals(served, server.requestLog().size());
    }

    @Test
    public void userWithoutPlaceGoesToAddPlace() {
        openForgetPassword();
        requestCode("9122222222");
        AppDriver.waitUntil(() -> shown() instanceof RestoreConfirmFragment);

        // User 2 owns no place, so the same code step leads to AddPlaceActivity, leaves the flag
        // unset and stores user id 2.
        typeCode(server.lastCodeSentTo("989122222222"));
        // The spinner shows while the code is checked.
        assertEquals(View.VISIBLE, view(R.id.progress_bar).getVisibility());

        assertEquals(AddPlaceActivity.class.getName(),
                AppDriver.nextStarted(forget).getComponent().getClassName());
        assertTrue(forget.isFinishing());
        assertFalse(new UserPreferences(context).isShowSetNewPassword());
        assertEquals(2, new UserPreferences(context).getUser().getId());
    }

    @Test
    public void countdownShowsTheTimeLeftThenAsksForACallWithTheSameCode() {
        openForgetPassword();
        requestCode("9121111111");
        AppDriver.waitUntil(() -> shown() instanceof RestoreConfirmFragment);
        String code = server.lastCodeSentTo("989121111111");
        TextView message = (TextView) view(R.id.call_count_down_msg_txt);

        // After 75 seconds, 45 are shown as left, so the countdown started from 120 seconds. One
        // more minute takes it to 135 seconds, past zero. The message then switches to
        // calling_you, and the backend logs a call that carries the same code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        SignUpTest.assertShowsTimeLeft(message, 45);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(forget.getString(R.string.calling_you), message.getText().toString());
        AppDriver.waitUntil(() -> server.sentMessages().contains("CALL to 989121111111: your code is " + code));
        AppDriver.waitUntil(() -> forget.getString(R.string.calling_you).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "fa")
    public void persianPhoneReadsTheCountdownMinutesFirst() {
        // This repeats the 75-second check under the fa resource qualifier, so the shared
        // SignUpTest check must hold for Persian text as well.
        openForgetPassword();
        requestCode("9121111111");
        AppDriver.waitUntil(() -> shown() instanceof RestoreConfirmFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        SignUpTest.assertShowsTimeLeft((TextView) view(R.id.call_count_down_msg_txt), 45);
    }

    /** Signs the owner in as the app stores a user, then opens the screen MainActivity opens. */
    private NewPasswordActivity openNewPassword() {
        AppDriver.logIn("989121111111", "owner-pass");
        // The screen is built directly rather than reached through the code step. Its password
        // change then goes to the account that AppDriver.logIn has just stored.
        return Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
    }

    private void typePasswords(NewPasswordActivity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.new_password_confirm_et)).setText(again);
        // Both fields are filled before the tap, because the screen compares them before it sends
        // anything.
        screen.findViewById(R.id.restore_bt).performClick();
    }

    @Test
    public void newPasswordReplacesTheOldOneAtLogin() {
        NewPasswordActivity screen = openNewPassword();

        typePasswords(screen, "fresh-pass", "fresh-pass");

        // On success the screen shows this toast, closes, and the backend stores the new password
        // for user 1.
        String done = screen.getString(R.string.your_password_change);
        AppDriver.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("fresh-pass", server.password(1));

        // Logging in again with the old password must now be refused, which proves the old
        // password was replaced rather than a second one added.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.code_txt)).setText("+98");
        ((EditText) login.findViewById(R.id.phone_number)).setText("9121111111");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("owner-pass");
        login.findViewById(R.id.login_btn).performClick();
        String refused = login.getString(R.string.authorisation_failed);
        AppDriver.waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordsThatDifferAreNotSent() {
        NewPasswordActivity screen = openNewPassword();
        // The confirmation differs from the password by one character. The error lands on the
        // confirmation field, the screen stays open, no request is made and the stored password is
        // unchanged.
        int served = server.requestLog().size();

        typePasswords(screen, "fresh-pass", "fresh-pas");
        shadowOf(Looper.getMainLooper()).idle();

        EditText again = screen.findViewById(R.id.new_password_confirm_et);
        assertEquals(screen.getString(R.string.password_and_repass_not_match), again.getError().toString());
        assertFalse(screen.isFinishing());
        assertEquals(served, server.requestLog().size());
        assertEquals("owner-pass", server.password(1));
    }
}
