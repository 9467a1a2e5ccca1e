/*
 * Robolectric tests of the sign-up flow inside RegisterActivity, which swaps fragments in
 * R.id.container: SignUpFragment for the number, ConfirmCodeFragment for the four-digit code,
 * RegisterFragment for name and password, and then AddPlaceActivity. openRegister must run first
 * in every test because it sets the register field that shown, type and typeCode read. shown
 * always returns whichever fragment is current, so the same helpers act on each screen as the flow
 * advances. Texted codes are read back from the backend, and the main looper is advanced in fake
 * time to drive the countdown.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.business.fragment.ConfirmCodeFragment;
import app.business.fragment.RegisterFragment;
import app.business.fragment.SignUpFragment;

import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.garvazo.android.business.view.activity.RegisterActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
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
import java.util.Locale;

import backend.BackendServer;

/** Sign up from the login screen's register button: number, texted code, name and password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Number as typed into the phone field; MOBILE adds 98, matching the "+98" typed into the code
     * field, and is the form the backend keys users and sent messages by.
     */
    private static final String PHONE = "9123334444";
    private static final String MOBILE = "98" + PHONE;

    private BackendServer server;
    /**
     * Null until openRegister runs; shown and type dereference it.
     */
    private FragmentActivity register;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** Presses the login screen's register button and opens the screen it starts. */
    private void openRegister() {
        // setup drives the activity through create, start and resume so its window views exist for
        // the text search.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, R.string.create_account);
        // nextStarted gives the intent the click started, and launch opens it; the cast is needed
        // because shown uses the support fragment manager.
        register = (FragmentActivity) AppDriver.launch(AppDriver.nextStarted(login));
        assertEquals(RegisterActivity.class, register.getClass());
        assertTrue(shown() instanceof SignUpFragment);
    }

    /**
     * Finds a view by its visible text rather than by id, and fails with that text as the message
     * when nothing matches.
     */
    static void clickText(Activity activity, int text) {
        View view = findText(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(activity.getString(text), view);
        view.performClick();
    }

    /**
     * Depth-first and pre-order, so the first match in child order is returned; contentEquals
     * compares character content, so styled text still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Fragment shown() {
        return register.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * requireView throws if the current fragment has no view, and the cast fails if the id is not
     * an EditText.
     */
    private void type(int id, String text) {
        ((EditText) shown().requireView().findViewById(id)).setText(text);
    }

    /** Types the number and waits for the code screen. */
    private void submitPhone(String phone) {
        type(R.id.code_txt, "+98");
        type(R.id.phone_txt, phone);
        // The click only starts the request; each caller waits for the next fragment itself.
        shown().requireView().findViewById(R.id.sign_up_bt).performClick();
    }

    private void typeCode(String code) {
        View view = shown().requireView();
        int[] boxes = {R.id.first_number_txt, R.id.second_number_txt, R.id.third_number_txt, R.id.forth_number_txt};
        // Only the first four characters are used, and a shorter code makes substring throw.
        for (int i = 0; i < 4; i++) {
            EditText box = view.findViewById(boxes[i]);
            box.setText(code.substring(i, i + 1));
            // Each digit moves the focus on to the next box; the last box keeps it.
            assertTrue(view.findViewById(boxes[Math.min(i + 1, 3)]).isFocused());
        }
        // Filling the boxes does not submit on its own here; the confirm button sends the code.
        view.findViewById(R.id.confirm_bt).performClick();
    }

    @Test
    public void signUpCreatesTheAccountAndOpensAddPlace() {
        openRegister();
        submitPhone(PHONE);
        AppDriver.waitUntil(() -> shown() instanceof ConfirmCodeFragment);
        // The code is taken from the backend, not from the screen.
        String code = server.lastCodeSentTo(MOBILE);
        assertTrue(server.sentMessages().contains("SMS to " + MOBILE + ": your code is " + code));
        // Without Google Play services the SMS retriever fails, and the code is typed by hand.
        AppDriver.waitUntil(() -> ShadowToast.showedToast("addOnFailureListener onFailure"));

        typeCode(code);
        AppDriver.waitUntil(() -> shown() instanceof RegisterFragment);
        type(R.id.first_name_et, "Reza");
        type(R.id.last_name_et, "Karimi");
        type(R.id.password_et, "reza-pass");
        shown().requireView().findViewById(R.id.register_bt).performClick();

        assertEquals(AddPlaceActivity.class.getName(),
                AppDriver.nextStarted(register).getComponent().getClassName());
        // userId returns 0 when no account exists, as the wrong-code test checks, so a positive id
        // means the account was created.
        int userId = server.userId(MOBILE);
        assertTrue(userId > 0);
        assertEquals("reza-pass", server.password(userId));
        // Sign-up also registered a device token for the new account.
        assertNotNull(server.deviceToken(userId));
    }

    /** Play services hands the texted code over with its sender permission; it is filled in and sent. */
    @Test
    public void codeFromTheSmsRetrieverIsFilledInAndSent() {
        openRegister();
        submitPhone(PHONE);
        AppDriver.waitUntil(() -> shown() instanceof ConfirmCodeFragment);
        // Builds the broadcast the SMS retriever sends: a success status and a message containing
        // the real code.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> your code is " + server.lastCodeSentTo(MOBILE));

        // The permission string is passed as sendBroadcast's receiver permission; reaching
        // RegisterFragment afterwards shows the code was read and confirmed without any typing.
        register.sendBroadcast(sms, "com.google.android.gms.auth.api.phone.permission.SEND");

        AppDriver.waitUntil(() -> shown() instanceof RegisterFragment);
    }

    /** Signs up the number and waits for the name and password screen. */
    private void reachRegisterForm() {
        openRegister();
        submitPhone(PHONE);
        AppDriver.waitUntil(() -> shown() instanceof ConfirmCodeFragment);
        typeCode(server.lastCodeSentTo(MOBILE));
        AppDriver.waitUntil(() -> shown() instanceof RegisterFragment);
    }

    @Test
    public void wrongCodeShowsTheServerErrorAndStaysOnTheCodeScreen() {
        openRegister();
        submitPhone(PHONE);
        AppDriver.waitUntil(() -> shown() instanceof ConfirmCodeFragment);
        String code = server.lastCodeSentTo(MOBILE);
        // Adds one and wraps to stay four digits, so it always differs: "0420" gives "0421",
        // "9999" gives "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        typeCode(wrong);

        String error = register.getString(R.string.registration_code_is_incorrect);
        AppDriver.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof ConfirmCodeFragment);
        // After the failure the progress bar is hidden again.
        assertEquals(View.GONE, shown().requireView().findViewById(R.id.progress_bar).getVisibility());
        // A wrong code leaves no account behind.
        assertEquals(0, server.userId(MOBILE));
        // Emptying a box hands the focus back to the one before.
        type(R.id.forth_number_txt, "");
        assertTrue(shown().requireView().findViewById(R.id.third_number_txt).isFocused());
    }

    @Test
    public void registeredNumberIsRefused() {
        openRegister();
        // This number is already registered; its full form, 989121111111, is the account the push
        // tests log in with.
        submitPhone("9121111111");

        String error = register.getString(R.string.phone_number_is_registered);
        AppDriver.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof SignUpFragment);
        // Being refused means no code was ever sent to that number.
        assertNull(server.lastCodeSentTo("989121111111"));
    }

    @Test
    public void registerFormMarksTheFirstEmptyField() {
        reachRegisterForm();
        type(R.id.first_name_et, "Reza");
        type(R.id.password_et, "reza-pass");
        // The request count before the click; an unchanged count afterwards shows validation
        // stopped the request.
        int served = server.requestLog().size();

        shown().requireView().findViewById(R.id.register_bt).performClick();
        // Runs posted main-thread work, such as focus changes, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        EditText firstName = shown().requireView().findViewById(R.id.first_name_et);
        EditText lastName = shown().requireView().findViewById(R.id.last_name_et);
        assertNull(firstName.getError());
        // Only the first empty field is marked: first name and password were filled, last name was
        // not.
        assertEquals(register.getString(R.string.requirement), lastName.getError().toString());
        assertTrue(lastName.isFocused());
        assertEquals(served, server.requestLog().size());
    }

    /** The countdown shows the time left as m:ss, or a second less when its ticks run a little late. */
    static void assertShowsTimeLeft(TextView message, long seconds) {
        String text = message.getText().toString();
        // Formatting with the resources' locale gives the same digit shapes the screen uses, for
        // example under the fa qualifier.
        Locale locale = message.getResources().getConfiguration().getLocales().get(0);
        // For 105 s: 105 / 60 = 1 and 105 % 60 = 45, giving "1:45", while the late reading, 104,
        // gives "1:44".
        String exact = String.format(locale, "%d:%02d", seconds / 60, seconds % 60);
        String late = String.format(locale, "%d:%02d", (seconds - 1) / 60, (seconds - 1) % 60);
        assertTrue(text, text.contains(exact) || text.contains(late));
    }

    @Test
    public void countdownShowsTheTimeLeftThenAsksForACall() {
        openRegister();
        submitPhone(PHONE);
        AppDriver.waitUntil(() -> shown() instanceof ConfirmCodeFragment);
        TextView message = shown().requireView().findViewById(R.id.call_count_down_msg_txt);

        // With 105 s left after 15 s of fake time, the countdown starts at two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertShowsTimeLeft(message, 105);

        // Two more minutes run past the end: the message switches to calling_you and the backend
        // places a call carrying the same code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(register.getString(R.string.calling_you), message.getText().toString());
        String call = "CALL to " + MOBILE + ": your code is " + server.lastCodeSentTo(MOBILE);
        AppDriver.waitUntil(() -> server.sentMessages().contains(call));
        AppDriver.waitUntil(() -> register.getString(R.string.calling_you).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "fa")
    public void persianPhoneReadsRightToLeftAndTheCountdownMinutesFirst() {
        openRegister();
        // The fa qualifier lays the window out right to left, yet the countdown below must still
        // read minutes first, as m:ss.
        assertEquals(View.LAYOUT_DIRECTION_RTL, register.getWindow().getDecorView().getLayoutDirection());
        submitPhone(PHONE);
        AppDriver.waitUntil(() -> shown() instanceof ConfirmCodeFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertShowsTimeLeft(shown().requireView().findViewById(R.id.call_count_down_msg_txt), 105);
    }
}
