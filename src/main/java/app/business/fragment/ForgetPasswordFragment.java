/*
 * Collects a phone number, checks it, and asks the server to send a password-recovery code by
 * "sms". A button click runs sendRecoveryCode, which validates the input, calls restorePassword
 * and, on a true result, opens RestoreConfirmFragment with the full number.
 */
package app.business.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequests;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.BaseFragment;

public class ForgetPasswordFragment extends BaseFragment {

    EditText phoneNumberInput;
    Button recoverButton;
    ProgressBar progressBar;

    private void initViews(View view) {
        phoneNumberInput = view.findViewById(R.id.phone_number);
        recoverButton = view.findViewById(R.id.recover_bt);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    private String getFullPhoneNumber() {
        // Prefixes "98" to the typed digits, so "9000000000" becomes "989000000000". The same form
        // is used for the request and for the next screen's argument.
        return "98" + phoneNumberInput.getText().toString();
    }

    private void setupListeners() {
        recoverButton.setOnClickListener(view -> sendRecoveryCode());
    }

    private void openResetFragment() {
        // The cast throws ClassCastException if the hosting context is not of type AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new RestoreConfirmFragment();
        Bundle args = new Bundle();
        args.putString("mobile_number", getFullPhoneNumber());
        fragment.setArguments(args);
        ft.replace(R.id.container, fragment);
        // The back-stack entry is named after the class, so it can later be found or popped by
        // that name.
        ft.addToBackStack(RestoreConfirmFragment.class.getName());
        ft.commit();
    }

    private void sendRecoveryCode() {
        if (isPhoneValid()) {
            progressBar.setVisibility(View.VISIBLE);
            // A false result only hides the spinner; the user stays here and may try again.
            ApiRequests.restorePassword(getContext(), getFullPhoneNumber(), "sms", result -> {
                progressBar.setVisibility(View.GONE);
                if (result) {
                    openResetFragment();
                }
            });
        }
    }

    private boolean isPhoneValid() {
        String phone = phoneNumberInput.getText().toString();
        // The empty check comes first, so blank input shows the "requirement" message rather than
        // the invalid-number one.
        if (TextUtils.isEmpty(phone)) {
            phoneNumberInput.setError(getResources().getString(R.string.requirement));
            phoneNumberInput.requestFocus();
            return false;
        }

        // Validation checks the digits with a leading "0", while the request sends them with "98";
        // both are built from the same typed text.
        if (!CommonHelper.isValidPhone("0" + phone)) {
            phoneNumberInput.setError(getResources().getString(R.string.invalid_mobile_number));
            phoneNumberInput.requestFocus();
            return false;
        }

        return true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initViews(view);
        setupListeners();
        return view;
    }
}
