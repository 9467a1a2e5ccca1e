/*
 * Two-choice dialog callback for AddPlaceActivity. It keeps a reference to the activity so that a
 * positive answer can call openLogin on it.
 */
package com.garvazo.android.business.view.activity;

import app.ui.util.CommonHelper;

class AddPlaceExitListener implements CommonHelper.DualChoiceListener {
    final AddPlaceActivity activity;

    AddPlaceExitListener(AddPlaceActivity addPlaceActivity) {
        this.activity = addPlaceActivity;
    }

    @Override
    public void onNegative() {
    }

    /**
     * Only the positive choice acts, by opening login. The negative choice does nothing.
     */
    @Override
    public void onPositive() {
        this.activity.openLogin();
    }
}
