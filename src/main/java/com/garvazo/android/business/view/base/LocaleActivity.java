/*
 * A base activity that wraps its context with LocaleHelper, so resources follow the chosen
 * language, and sets the window's layout direction once the window is attached.
 */
package com.garvazo.android.business.view.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.util.LocaleHelper;

import java.util.Locale;

/**
 * Base of the app's screens: resources resolve in the saved language, and the layout runs
 * right-to-left only for "fa", as IntroActivity does for itself.
 */
public class LocaleActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The device language is the fallback; once a language is saved it wins.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, Locale.getDefault().getLanguage()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on the decor view, so every view in the window inherits the direction; a saved
        // language other than "fa", or none, gives left-to-right.
        getWindow()
                .getDecorView()
                .setLayoutDirection(
                        "fa".equals(LocaleHelper.getSavedLanguage(this)) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
