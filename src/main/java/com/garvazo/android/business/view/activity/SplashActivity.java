/*
 * Picks the first real screen at launch and closes itself: intro when its flag is set, login
 * without a stored user, add-place when the user's place id is 0 or less, and otherwise the main
 * screen once Global.baseInformation is filled. That value comes from the server when online and
 * from the stored copy otherwise. Each open method finishes the splash so back does not return to
 * it.
 */
package com.garvazo.android.business.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.api.ApiRequests;
import app.api.client.NetworkUtils;
import app.preferences.UserPreferences;

import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.delegate.UserInfo;
import com.garvazo.android.business.view.base.LocaleActivity;

public class SplashActivity extends LocaleActivity {
    private ProgressBar progressBar;
    private UserPreferences sessionStore;

    private void prepare() {
    }

    private void navigateFromStart() {
        if (this.sessionStore.isShowIntro()) {
            openIntro();
        } else if (this.sessionStore.getUser() != null) {
            // A place id above 0 means the user already has a place; for example, 0 leads to the
            // add-place screen.
            if (this.sessionStore.getUser().getPlaceid() > 0) {
                if (NetworkUtils.isConnected(this)) {
                    loadBaseInformation();
                } else {
                    loadLocalInformation();
                }
            } else {
                openAddPlace();
            }
        } else {
            openLogin();
        }
    }

    private void loadBaseInformation() {
        if (NetworkUtils.isConnected(this)) {
            this.progressBar.setVisibility(View.VISIBLE);
            // The progress bar stays visible until the callback; a null result finishes the splash
            // without opening any other screen.
            ApiRequests.getBaseInformation(this, information -> {
                if (information != null) {
                    Global.baseInformation = information;
                    openMain();
                    return;
                }
                finish();
            });
            return;
        }
        // Reached when this second connectivity check fails; main then opens with the stored copy
        // as it is.
        Global.baseInformation = UserInfo.getBaseInformation();
        openMain();
    }

    private void loadLocalInformation() {
        BaseInformation baseInformation = UserInfo.getBaseInformation();
        // With no stored copy nothing opens and the splash stays on screen.
        if (baseInformation != null) {
            Global.baseInformation = baseInformation;
            openMain();
        }
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void openAddPlace() {
        startActivity(new Intent(this, AddPlaceActivity.class));
        finish();
    }

    private void openIntro() {
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preferences must exist before navigateFromStart reads them, and the progress bar
        // must be found before loadBaseInformation shows it.
        this.sessionStore = new UserPreferences(this);
        setContentView(R.layout.activity_splash);
        this.progressBar = findViewById(R.id.progress_bar);
        prepare();
        navigateFromStart();
    }
}
