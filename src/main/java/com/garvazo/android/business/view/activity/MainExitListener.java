/*
 * Two-choice dialog callback for MainActivity. It holds the activity so that a positive answer can
 * reach its logout method.
 */
package com.garvazo.android.business.view.activity;

import app.ui.util.CommonHelper;

class MainExitListener implements CommonHelper.DualChoiceListener {
    final MainActivity activity;

    MainExitListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onNegative() {
    }

    /**
     * Only the positive choice acts, by calling logout. The negative choice does
     * nothing.
     */
    @Override
    public void onPositive() {
        this.activity.logout();
    }
}
