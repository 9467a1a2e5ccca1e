/*
 * Lets the user set a new password. onCreate clears the stored flag that asks for a new password,
 * then binds the two fields and the button. A click runs validateInputs, and only when both fields
 * match does it send the password through ApiRequests.changePassword. The progress bar shows until
 * the callback hides it. On success the screen shows a toast and closes; on failure it stays open
 * with the typed text.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.api.ApiRequests;
import app.preferences.UserPreferences;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;

public class NewPasswordActivity extends LocaleActivity {

    ProgressBar progressBar;
    EditText newPasswordEt;
    EditText newPasswordConfirmEt;
    Button restoreButton;

    private void changePassword() {
        // When validation fails, nothing is sent and the progress bar stays hidden, so a failed
        // check never leaves a spinner running.
        if (validateInputs()) {
            progressBar.setVisibility(View.VISIBLE);
            // Sending the confirm field is the same as sending the first field here, because
            // validateInputs has just checked that both trimmed values are equal.
            ApiRequests.changePassword(this, newPasswordConfirmEt.getText().toString().trim(),
                    isSuccess -> {
                        progressBar.setVisibility(View.GONE);
                        if (isSuccess) {
                            CustomToast.showToast(this, getResources().getString(R.string.your_password_change));
                            finish();
                        }
                    });
        }
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        newPasswordEt = findViewById(R.id.new_password_et);
        newPasswordConfirmEt = findViewById(R.id.new_password_confirm_et);
        restoreButton = findViewById(R.id.restore_bt);
    }

    private void setListeners() {
        restoreButton.setOnClickListener(view -> changePassword());
    }

    private boolean validateInputs() {
        boolean cancel = false;
        View focusView = null;

        String password = newPasswordEt.getText().toString().trim();
        String repass = newPasswordConfirmEt.getText().toString().trim();
        // An empty first field is checked before a mismatch, so only one error shows at a time: a
        // blank first field with "abc" in the second reports only the requirement.
        if (TextUtils.isEmpty(password)) {
            newPasswordEt.setError(getResources().getString(R.string.requirement));
            focusView = newPasswordEt;
            cancel = true;
        } else if (!password.equals(repass)) {
            newPasswordConfirmEt.setError(getResources().getString(R.string.password_and_repass_not_match));
            focusView = newPasswordConfirmEt;
            cancel = true;
        }

        if (cancel && focusView != null) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        UserPreferences userPreferences = new UserPreferences(this);
        // The flag is cleared every time the screen opens, before any password has been changed.
        userPreferences.setShowSetNewPassword(false);

        bindViews();
        setListeners();
    }
}
