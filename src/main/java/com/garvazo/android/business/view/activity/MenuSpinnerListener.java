/*
 * Refreshes the menu-type labels on MenuActivity each time the spinner reports a selection; a
 * cleared selection leaves them as they are.
 */
package com.garvazo.android.business.view.activity;

import android.view.View;
import android.widget.AdapterView;

class MenuSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MenuActivity activity;

    MenuSpinnerListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.refreshMenuTypeLabels();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
