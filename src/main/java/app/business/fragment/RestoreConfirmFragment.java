/*
 * Lets the user confirm an account restore with a four-digit code sent to the mobile number passed
 * in the "mobile_number" argument. The code is either typed into four single-character boxes,
 * whose FieldWatcher instances move focus between them, or taken from an SMS Retriever broadcast
 * by SmsReceiver, which fills the boxes and submits. A confirmed user with no place id goes to
 * AddPlaceActivity. Otherwise the device is registered, base information is fetched into Global,
 * and MainActivity replaces the whole task. The receiver is registered in onResume and
 * unregistered in onPause, so SMS codes are only handled while the fragment is resumed.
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

import app.api.ApiRequests;
import app.preferences.UserPreferences;
import app.ui.animation.CountdownTimer;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.base.BaseFragment;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestoreConfirmFragment extends BaseFragment {

    private EditText firstDigitInput;
    private EditText secondDigitInput;
    private EditText thirdDigitInput;
    private EditText fourthDigitInput;
    TextView callCountDownMsg;
    Button confirmButton;
    /**
     * Read from the arguments in onCreateView and sent with both the confirm request and the
     * phone-call request.
     */
    String mobileNumber;
    ProgressBar progressBar;
    /**
     * Created and started in initViews; setupListeners attaches its listener afterwards, so
     * initViews must run first or setListener would hit a null timer.
     */
    CountdownTimer countDownTimer;
    /**
     * Built in onCreateView, which runs before onResume registers it.
     */
    BroadcastReceiver smsReceiver;

    private void initViews(View v) {
        progressBar = v.findViewById(R.id.progress_bar);
        confirmButton = v.findViewById(R.id.confirm_bt);
        firstDigitInput = v.findViewById(R.id.first_number_txt);
        secondDigitInput = v.findViewById(R.id.second_number_txt);
        thirdDigitInput = v.findViewById(R.id.third_number_txt);
        fourthDigitInput = v.findViewById(R.id.forth_number_txt);
        callCountDownMsg = v.findViewById(R.id.call_count_down_msg_txt);
        // The timer starts as soon as the views exist, before the SMS Retriever task is even
        // requested.
        countDownTimer = new CountdownTimer(120000, 1000);
        countDownTimer.start();
    }

    private void verifyCode(String code) {
        // Stopping the countdown once a code is sent keeps its listener from firing while the
        // server checks the code; the null check covers a call before initViews.
        if (countDownTimer != null) countDownTimer.cancel();
        progressBar.setVisibility(View.VISIBLE);
        // The callback receives the restored user or null; on null the spinner is hidden and the
        // boxes stay as they are, so the user can edit and resubmit.
        ApiRequests.confirmRestore(getContext(), code, mobileNumber, user -> {
            if (user != null) {
                // A positive place id means the account already has a place, so the spinner stays
                // visible while ensureVerified continues the chain; zero or negative means the
                // place still has to be created.
                if (user.getPlaceid() > 0) {
                    ensureVerified();
                } else {
                    progressBar.setVisibility(View.GONE);
                    openAddPlaceActivity();
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the server to call the number with the code, using the "call" channel. The toast
     * appears only on success, while the screen is still shown.
     */
    final void requestPhoneCall() {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.restorePassword(getContext(), mobileNumber, "call", success -> {
            // The spinner is hidden whatever the outcome; the isAdded check matters because
            // getResources on a detached fragment throws.
            progressBar.setVisibility(View.GONE);
            if (success && isAdded()) {
                CustomToast.showToast(getActivity(), getResources().getString(R.string.calling_you));
            }
        });
    }

    private void submitCode() {
        // Boxes are joined in order, so boxes holding "1", "2", "", "4" give "124"; the length is
        // not checked, so any non-empty join is sent.
        String code = firstDigitInput.getText().toString() + secondDigitInput.getText().toString() + thirdDigitInput.getText().toString() + fourthDigitInput.getText().toString();
        // Only an empty or whitespace-only join is dropped here.
        if (!TextUtils.isEmpty(code.trim())) {
            verifyCode(code);
        }
    }

    private void fetchBaseInformation() {
        // The spinner shown by ensureVerified is hidden here, and the result is stored globally
        // before MainActivity opens; UploadDocumentsFragment later reads its name from
        // Global.baseInformation.
        ApiRequests.getBaseInformation(getContext(), baseInformation -> {
            progressBar.setVisibility(View.GONE);
            Global.baseInformation = baseInformation;
            openMainActivity();
        });
    }

    private void openMainActivity() {
        // The preference is written before the activity switch, so it is already saved when
        // MainActivity starts.
        new UserPreferences(getContext()).setShowSetNewPassword(true);
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so Back from MainActivity cannot return to
        // the restore screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void setupListeners() {
        // Each watcher gets its neighbours: the first box has no previous and the fourth has no
        // next, so focus stops at both ends.
        firstDigitInput.addTextChangedListener(new FieldWatcher(firstDigitInput, null, secondDigitInput));
        secondDigitInput.addTextChangedListener(new FieldWatcher(secondDigitInput, firstDigitInput, thirdDigitInput));
        thirdDigitInput.addTextChangedListener(new FieldWatcher(thirdDigitInput, secondDigitInput, fourthDigitInput));
        fourthDigitInput.addTextChangedListener(new FieldWatcher(fourthDigitInput, thirdDigitInput, null));
        confirmButton.setOnClickListener(view -> submitCode());
        // Needs countDownTimer from initViews.
        countDownTimer.setListener(new SmsCountdownCallback(this));
    }

    private void openAddPlaceActivity() {
        startActivity(new Intent(getContext(), AddPlaceActivity.class));
        // Unlike openMainActivity, no task flags are set; only the host activity is finished.
        getActivity().finish();
    }

    private void ensureVerified() {
        progressBar.setVisibility(View.VISIBLE);
        // Registration must succeed before base information is fetched; on failure the spinner is
        // hidden and the user stays on this screen.
        ApiRequests.registerDevice(getContext(), null, success -> {
            if (success) {
                fetchBaseInformation();
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Precondition: code has at least four characters, and only the first four are used. Nothing
     * happens if the views are not built yet. Each setText fires that box's FieldWatcher, so focus
     * ends on the fourth box.
     */
    public void fillCode(String code) {
        if (firstDigitInput != null && secondDigitInput != null && thirdDigitInput != null && fourthDigitInput != null) {
            char[] digits = code.toCharArray();
            firstDigitInput.setText(String.valueOf(digits[0]));
            secondDigitInput.setText(String.valueOf(digits[1]));
            thirdDigitInput.setText(String.valueOf(digits[2]));
            fourthDigitInput.setText(String.valueOf(digits[3]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore_confirm, container, false);
        // The caller must put the number under "mobile_number", otherwise mobileNumber is null.
        mobileNumber = getArguments().getString("mobile_number");
        initViews(view);
        setupListeners();
        // Starts SMS Retriever listening; matching messages later arrive as SMS_RETRIEVED_ACTION
        // broadcasts, which smsReceiver handles once it is registered.
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        task.addOnSuccessListener(new RestoreSmsSuccessListener(this));
        task.addOnFailureListener(new RestoreSmsFailureListener(this));
        smsReceiver = new SmsReceiver();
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
        // Balances the registration in onResume, so each resume registers exactly once.
        Objects.requireNonNull(getActivity()).unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The broadcast permission limits delivery to senders that hold the SMS Retriever send
        // permission.
        Objects.requireNonNull(getActivity()).registerReceiver(smsReceiver, intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Moves focus between the four code boxes. A box with text and a next box hands focus forward.
     * An emptied box hands focus back to the previous box, if there is one.
     */
    class FieldWatcher implements TextWatcher {

        private EditText currentField;
        private EditText nextField;
        private EditText previousField;

        public FieldWatcher(EditText currentField, EditText previousField, EditText nextField) {
            this.currentField = currentField;
            this.nextField = nextField;
            this.previousField = previousField;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any text moves focus forward when a next box exists, so typing in the fourth box
            // keeps focus there.
            if (charSequence.length() > 0 && this.nextField != null) {
                this.nextField.requestFocus();
            } else if (charSequence.length() == 0 && this.previousField != null) {
                this.previousField.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable e) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

    }

    /**
     * Handles SMS_RETRIEVED broadcasts. Success extracts the code and submits it; a timeout is only
     * logged.
     */
    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, though the filter registered in onResume already allows
            // only this one.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Status codes other than SUCCESS and TIMEOUT fall through the switch with no
                // effect.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        Log.i("on receive message", "success");
                        // The pattern takes the first four consecutive digits, so a text starting
                        // "Code 48213 ..." yields "4821".
                        Pattern pattern = Pattern.compile("(\\d{4})");
                        // the code is searched for in the first 31 characters only
                        String matchString = message.substring(0, Math.min(31, message.length()));
                        Matcher matcher = pattern.matcher(matchString);
                        // With no four-digit run, nothing is filled or submitted and the user
                        // types the code by hand.
                        if (matcher.find()) {
                            final String code = matcher.group(0);
                            Log.i("on receive message", "code found");
                            // fillCode writes the boxes and submitCode reads them back, so the
                            // code goes through the same path as a typed one.
                            fillCode(code);
                            submitCode();
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // On timeout the SMS path is dropped and manual entry is the only way
                        // left.
                        Log.i("on receive message", "timeout");

                        break;
                }
            }
        }
    }

}
