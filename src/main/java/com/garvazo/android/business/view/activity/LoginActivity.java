/*
 * Drives sign-in as a chain of callbacks. The login request comes first; for an account with a
 * place, Firebase token registration follows, and then the base information is downloaded into
 * Global.baseInformation before MainActivity opens. An account whose place id is 0 goes to
 * AddPlaceActivity instead. The progress bar shown when login starts is hidden only after a failed
 * login or just before the main screen opens.
 */
package com.garvazo.android.business.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.api.ApiRequests;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.base.LocaleActivity;

import java.util.Objects;

public class LoginActivity extends LocaleActivity {

    private ProgressBar progressBar;
    private EditText codeEditText;
    private EditText phoneEditText;
    private EditText passwordEditText;

    /**
     * This is the last step of the chain. It stores the server's base information globally for the
     * other screens and opens the main screen; when no information comes back, this activity
     * simply finishes.
     */
    private void loadUserInfo() {
        ApiRequests.getBaseInformation(this,
                information -> {
                    if (information != null) {
                        progressBar.setVisibility(View.GONE);
                        Global.baseInformation = information;
                        openMain();
                    } else {
                        finish();
                    }
                });
    }

    private void bindViews() {
        phoneEditText = findViewById(R.id.phone_number);
        passwordEditText = findViewById(R.id.password_edittext);
        codeEditText = findViewById(R.id.code_txt);
        progressBar = findViewById(R.id.progress_bar);
        // Stays hidden until a login request is in flight, whatever the layout sets.
        progressBar.setVisibility(View.GONE);
    }

    private void openAddPlace() {
        Intent intent = new Intent(this, AddPlaceActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void registerDeviceToken() {
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnCompleteListener((OnCompleteListener<InstanceIdResult>) task -> {

                    // Check if getInstanceId was successful
                    if (!task.isSuccessful()) {
                        // Without a token the device is not registered, and login goes on to the
                        // base information as it does when registering fails.
                        Log.w("firebase getInstanceId",
                                "getInstanceId failed",
                                task.getException());
                        loadUserInfo();
                        return;
                    }
                    // The registration callback ignores its result, so base information loads
                    // whether or not the server accepted the token.
                    ApiRequests.registerDevice(LoginActivity.this,
                            Objects.requireNonNull(task.getResult()).getToken(),
                            result -> loadUserInfo());
                });
    }

    public void forgetPassword_onClick(View view) {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    public void loadRegisterActivity(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void login(View view) {
        String phone = phoneEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // The dialing code loses its plus sign and goes in front of the number, so "+1" and "555"
        // are sent as "1555".
        String code = codeEditText.getText().toString().replace("+", "");
        phone = code + phone;

        progressBar.setVisibility(View.VISIBLE);

        ApiRequests.login(this,
                phone,
                password,
                user -> {
                    if (user != null) {
                        // Accounts with place id 0 go to AddPlaceActivity and skip both token
                        // registration and the base information load; the progress bar stays
                        // visible as this activity finishes.
                        if (user.getPlaceid() == 0) {
                            openAddPlace();
                        } else {
                            registerDeviceToken();
                        }
                    } else {
                        // After a failed login only the spinner is reset, and the inputs stay
                        // filled for another try.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
    }

}
