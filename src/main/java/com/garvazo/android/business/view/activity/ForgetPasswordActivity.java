/*
 * Sets the layout and puts the first recovery fragment into R.id.container, and that fragment
 * drives the rest of the flow.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import app.business.fragment.ForgetPasswordFragment;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * Hosts the password recovery flow: ForgetPasswordFragment, which pushes RestoreConfirmFragment
 * into the same container.
 */
public class ForgetPasswordActivity extends LocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // There is no savedInstanceState check, so this replace runs on every create, including
        // after a configuration change.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ForgetPasswordFragment())
                .commit();
    }
}
