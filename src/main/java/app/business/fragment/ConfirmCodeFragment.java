/*
 * Lets the user confirm a phone number with a four-digit code, typed into four one-character boxes
 * or filled in from an SMS caught through the SMS Retriever API. The number comes from the
 * "mobile_number" argument. submitCode joins the boxes, and verifyCode sends number and code to
 * the server; a non-null token opens RegisterFragment with both values. A countdown starts when
 * the views are built and is cancelled when a code is sent or the fragment is destroyed. The SMS
 * receiver is created in onCreateView, registered in onResume and unregistered in onPause, so it
 * must exist before the first onResume.
 */
package app.business.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequests;
import app.ui.animation.CountdownTimer;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.kyfe.business.R;
import com.garvazo.android.business.view.base.BaseFragment;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmCodeFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView; sent with both the voice-call and the confirm
     * requests, and passed on to the next screen.
     */
    private String mobileNumber;
    /**
     * One digit per box; the code is always read first-to-fourth, so this order is the order of
     * the digits.
     */
    private EditText firstNumberInput, secondNumberInput, thirdNumberInput, forthNumberInput;
    private Button confirmButton;
    /**
     * Created in initViews; setupListeners attaches its listener, so initViews must run first.
     */
    private CountdownTimer countDownTimer;
    TextView callCountDownMsg;
    ProgressBar progressBar;
    /**
     * Registered only between onResume and onPause, so SMS broadcasts that arrive while paused are
     * not seen here.
     */
    BroadcastReceiver smsReceiver;

    private void initViews(View view) {
        confirmButton = view.findViewById(R.id.confirm_bt);
        progressBar = view.findViewById(R.id.progress_bar);
        firstNumberInput = view.findViewById(R.id.first_number_txt);
        secondNumberInput = view.findViewById(R.id.second_number_txt);
        thirdNumberInput = view.findViewById(R.id.third_number_txt);
        forthNumberInput = view.findViewById(R.id.forth_number_txt);
        callCountDownMsg = view.findViewById(R.id.call_count_down_msg_txt);
        // The arguments are 2 * 60 * 1000 = 120000 and 1000, which as milliseconds are two minutes
        // and one second.
        countDownTimer = new CountdownTimer(2 * 60 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * The progress bar is hidden whatever the result. The toast appears only when the call request
     * reports true and the screen is still shown.
     */
    final void requestVoiceCall() {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.signupCall(getContext(), mobileNumber, result -> {
            progressBar.setVisibility(View.GONE);
            // getResources on a fragment that is no longer attached throws IllegalStateException,
            // so the isAdded check must come before it.
            if (result && isAdded()) {
                CustomToast.showToast(getActivity(), getResources().getString(R.string.calling_you));
            }
        });
    }

    private void verifyCode(String number) {
        // Stops the countdown as soon as a code is sent, whether it was typed or came from an SMS.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);
        // A null token means the confirmation failed; the spinner is hidden and the user stays on
        // this screen to try again.
        ApiRequests.confirmPhoneRegistration(getContext(), mobileNumber, number, token -> {
            progressBar.setVisibility(View.GONE);
            if (token != null)
                showNextStep(token);
        });
    }

    private void submitCode() {
        // Empty boxes add nothing, so "1", "2", "" and "4" give "124"; only an all-blank result is
        // held back, and a partial code is still sent.
        String number = firstNumberInput.getText().toString() + secondNumberInput.getText().toString() +
                thirdNumberInput.getText().toString() + forthNumberInput.getText().toString();

        if (!TextUtils.isEmpty(number.trim())) {
            verifyCode(number);
        }
    }

    private void showNextStep(String token) {
        Fragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("mobile_number", mobileNumber);
        // The server's token travels under the "securitycode" key for the next screen.
        args.putString("securitycode", token);
        fragment.setArguments(args);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        // On the back stack, Back returns to this screen; the last two animations play on that
        // pop.
        ft.addToBackStack(null);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    private void setupListeners() {
        // The watchers chain the boxes: the first has no previous box and the fourth has no next,
        // so focus stops at both ends.
        firstNumberInput.addTextChangedListener(new CodeInputWatcher(firstNumberInput, null, secondNumberInput));
        secondNumberInput.addTextChangedListener(new CodeInputWatcher(secondNumberInput, firstNumberInput, thirdNumberInput));
        thirdNumberInput.addTextChangedListener(new CodeInputWatcher(thirdNumberInput, secondNumberInput, forthNumberInput));
        forthNumberInput.addTextChangedListener(new CodeInputWatcher(forthNumberInput, thirdNumberInput, null));
        confirmButton.setOnClickListener(view -> submitCode());
        countDownTimer.setListener(new CountdownListener(this));
    }

    /**
     * Does nothing before the views exist. The code must have at least four characters, or
     * indexing throws ArrayIndexOutOfBoundsException; "4821" puts 4, 8, 2 and 1 in the boxes. Each
     * setText fires that box's watcher, which moves focus forward.
     */
    public void fillCodeDigits(String code) {
        if (firstNumberInput != null && secondNumberInput != null && thirdNumberInput != null && forthNumberInput != null) {
            char[] digits = code.toCharArray();
            firstNumberInput.setText(String.valueOf(digits[0]));
            secondNumberInput.setText(String.valueOf(digits[1]));
            thirdNumberInput.setText(String.valueOf(digits[2]));
            forthNumberInput.setText(String.valueOf(digits[3]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_code, container, false);
        // getArguments must not be null here, or this throws NullPointerException.
        mobileNumber = getArguments().getString("mobile_number");
        initViews(view);
        setupListeners();
        // Get an instance of SmsRetrieverClient, used to start listening for a matching SMS message
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        task.addOnSuccessListener(new SmsSuccessListener(this));
        task.addOnFailureListener(new SmsFailureListener(this));
        smsReceiver = new SmsCodeReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume; each pause removes what the last resume added.
        Objects.requireNonNull(getActivity()).unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        //listen if an SMS is received
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // With this permission, only a sender that holds it can deliver the broadcast to the
        // receiver.
        Objects.requireNonNull(getActivity()).registerReceiver(smsReceiver, intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Moves focus between the code boxes as each box is filled or cleared.
     */
    class CodeInputWatcher implements TextWatcher {

        private EditText watchedInput, previousInput, nextInput;

        public CodeInputWatcher(EditText watchedInput, EditText previousInput, EditText nextInput) {
            this.watchedInput = watchedInput;
            this.previousInput = previousInput;
            this.nextInput = nextInput;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A non-empty box with a following box moves focus forward. An emptied box moves focus
            // back, if a previous box exists.
            if (charSequence.length() > 0 && nextInput != null) {
                nextInput.requestFocus();
            } else if (charSequence.length() == 0 && previousInput != null) {
                previousInput.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public class SmsCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status extra tells success from timeout. A missing extra makes the switch
                // below throw NullPointerException.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Only success and timeout are handled. Any other status falls through and does
                // nothing.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Extract one-time code from the message and complete verification
                        // by sending the code back to your server for SMS authenticity.

                        Log.i("on receive message", "success");
                        // Takes the first run of four digits. "Your code is 73915" yields "7391",
                        // since group(0) is the whole four-digit match.
                        Pattern pat = Pattern.compile("(\\d{4})");
                        // Only the first 31 characters are searched. Math.min keeps the end in
                        // range for shorter messages: a 20-character message is searched whole.
                        String msgLine = message.substring(0, Math.min(31, message.length()));
                        Matcher matcher = pat.matcher(msgLine);
                        if (matcher.find()) {
                            String code = matcher.group(0);
                            Log.i("on receive message", "code received");
                            fillCodeDigits(code);
                            // fillCodeDigits runs first so that submitCode reads the boxes it has
                            // just filled.
                            submitCode();
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // Waiting for SMS timed out
                        Log.i("on receive message", "timeout");
                        break;
                }
            }
        }
    }
}
