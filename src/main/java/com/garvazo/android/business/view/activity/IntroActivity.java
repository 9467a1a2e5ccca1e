/*
 * Runs the first-launch walkthrough on the AppIntro pager. It shows a language slide and then an
 * intro slide, and its Done button opens the login screen and closes this activity. The context is
 * wrapped with the device language before creation, while the window's layout direction follows
 * the saved language choice. When a language has already been chosen, the pager moves straight to
 * the second slide.
 */
package com.garvazo.android.business.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.preferences.UserPreferences;
import app.business.fragment.IntroFragment;
import app.business.fragment.IntroLanguageFragment;
import app.ui.util.LocaleHelper;

import com.github.paolorotolo.appintro.AppIntro;
import com.kyfe.business.R;

import java.util.Locale;

public class IntroActivity extends AppIntro {
    private UserPreferences settingsManager;

    private void openLoginScreen() {
        Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Maps the device language to one the app handles. Any other language falls back to "fa", so a
     * device set to "de" gets the "fa" resources.
     */
    public String getLanguageCode() {
        String phoneLanguage = Locale.getDefault().getLanguage();

        switch (phoneLanguage) {
            case "en":
                return "en";
            case "tr":
                return "tr";
            case "fa":
                return "fa";
            case "az_AZ":
            case "az":
                return "az_AZ";
            default:
                return "fa";
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, getLanguageCode()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reads the saved choice rather than the device language, so only a saved "fa" makes the
        // window right-to-left.
        getWindow()
                .getDecorView()
                .setLayoutDirection(
                        "fa".equals(LocaleHelper.getSavedLanguage(this)) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsManager = new UserPreferences(this);

        addSlide(new IntroLanguageFragment());
        addSlide(new IntroFragment());

        //Change done label
        setDoneText(this.getResources().getString(R.string.login_label));
        setColorDoneText(ContextCompat.getColor(this, R.color.colorPrimary));
        setNextArrowColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setDoneTextTypeface("fonts/iran_sans_mobile.ttf");
        showSkipButton(false);

        // The show-intro flag is cleared as soon as the slides are built, not when Done is
        // pressed.
        settingsManager.setShowIntro(false);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        openLoginScreen();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the pager is set up. With a language already saved, the first slide is
        // passed over.
        if (LocaleHelper.isLanguageChosen(this)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1); // Go to next screen from the first one
        }
    }
}
