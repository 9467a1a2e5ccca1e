/*
 * Finishes sign-up for the mobile number and security code passed in the arguments. Once the three
 * fields are filled, it chains completeRegistration, then login, then registerDevice, and finally
 * opens AddPlaceActivity. Each step starts only after the previous one reports success. A failure
 * just hides the progress bar and leaves the form as it is.
 */
package app.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.api.ApiRequests;

import com.kyfe.business.R;
import com.garvazo.android.business.model.User;
import com.garvazo.android.business.view.activity.AddPlaceActivity;
import com.garvazo.android.business.view.base.BaseFragment;

public class RegisterFragment extends BaseFragment {

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText passwordField;
    private Button registerButton;
    private ProgressBar progressBar;
    private String mobileNumber;
    private String securityCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // The arguments must be present, and they should carry both the "mobile_number" and
        // "securitycode" keys.
        mobileNumber = getArguments().getString("mobile_number");
        securityCode = getArguments().getString("securitycode");

        initViews(view);
        setupListeners();

        return view;
    }

    private void initViews(View view) {
        firstNameField = view.findViewById(R.id.first_name_et);
        lastNameField = view.findViewById(R.id.last_name_et);
        passwordField = view.findViewById(R.id.password_et);
        registerButton = view.findViewById(R.id.register_bt);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    private void submitRegistration() {
        if (validateInputs()) {
            String firstName = firstNameField.getText().toString();
            String lastName = lastNameField.getText().toString();
            String password = passwordField.getText().toString();

            progressBar.setVisibility(View.VISIBLE);
            ApiRequests.completeRegistration(getContext(), firstName, lastName, password, securityCode, success -> {
                progressBar.setVisibility(View.GONE);
                if (success) {
                    registerUser();
                }
            });
        }
    }

    /**
     * Checks the fields in order and stops at the first empty one, which gets the error and the
     * focus. If first name and password are both empty, only first name is flagged.
     */
    private boolean validateInputs() {
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String password = passwordField.getText().toString();

        EditText field = null;
        //First name can not be empty
        if (TextUtils.isEmpty(firstName)) {
            firstNameField.setError(getResources().getString(R.string.requirement));
            field = firstNameField;
        }
        //Last name can not be empty
        else if (TextUtils.isEmpty(lastName)) {
            lastNameField.setError(getResources().getString(R.string.requirement));
            field = lastNameField;
        }
        //Password can not be empty
        else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getResources().getString(R.string.requirement));
            field = passwordField;
        } else {
            return true;
        }

        // field is non-null here, because the branch that validates everything returns earlier.
        field.requestFocus();
        return false;
    }

    private void setupListeners() {
        registerButton.setOnClickListener(view -> submitRegistration());
    }

    private void openAddPlace() {
        Intent intent = new Intent(getContext(), AddPlaceActivity.class);
        // Clearing the task means Back cannot return to the registration screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    private void registerUser() {
        String mobileNumber = this.mobileNumber;
        // The password is read again from the field at this point, after completeRegistration has
        // finished, so it is whatever the field holds now.
        String password = passwordField.getText().toString();

        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.login(getContext(), mobileNumber, password,
                (User user) -> {
                    progressBar.setVisibility(View.GONE);
                    if (user != null) {
                        verifyAccount();
                    }
                });
    }

    private void verifyAccount() {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.registerDevice(getContext(), null, success -> {
            progressBar.setVisibility(View.GONE);
            if (success) {
                openAddPlace();
            }
        });
    }
}
