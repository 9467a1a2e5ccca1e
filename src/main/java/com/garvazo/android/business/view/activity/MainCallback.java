package com.garvazo.android.business.view.activity;

import app.ui.util.CommonHelper;

class MainCallback implements CommonHelper.DualChoiceListener {
    final MainActivity activity;

    MainCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onNegative() {
    }

    /**
     * Only the positive choice acts, by calling checkSessionAndLogin. The negative choice does
     * nothing.
     */
    @Override
    public void onPositive() {
        this.activity.checkSessionAndLogin();
    }
}
