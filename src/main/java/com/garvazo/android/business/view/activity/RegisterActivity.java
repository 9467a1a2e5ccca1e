/*
 * Hosts the sign-up form by loading its layout and putting a new SignUpFragment into the container
 * view.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.business.fragment.SignUpFragment;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

public class RegisterActivity extends LocaleActivity {

    private void setupRegisterFragment() {
        SignUpFragment signUpFragment = new SignUpFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace first removes whatever fragment already sits in the container, so a recreated
        // activity ends up holding one new sign-up fragment rather than two.
        transaction.replace(R.id.container, signUpFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register);
        setupRegisterFragment();
    }
}
