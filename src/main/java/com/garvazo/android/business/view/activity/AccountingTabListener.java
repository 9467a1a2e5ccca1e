/*
 * Shows one add button per accounting tab as the user switches tabs: tab 2 fades in the activity's
 * addButton, tab 1 fades in addAccountButton, and every other tab hides both. It reads the buttons
 * straight from the activity, so they must be bound before the first selection event.
 */
package com.garvazo.android.business.view.activity;

import android.os.Handler;
import android.view.View;

import app.ui.animation.ViewAnimations;

import com.google.android.material.tabs.TabLayout;

class AccountingTabListener implements TabLayout.OnTabSelectedListener {
    final AccountingActivity activity;

    AccountingTabListener(AccountingActivity accountingActivity) {
        this.activity = accountingActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The fade is posted 100 ms later on a Handler for the calling thread, while the other
        // branch hides its button at once, so the old button vanishes before the new one appears.
        if (tab.getPosition() == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewAnimations.fadeIn(AccountingTabListener.this.activity.addButton);
                }
            }, 100);
        } else {
            this.activity.addButton.setVisibility(View.GONE);
        }
        if (tab.getPosition() == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewAnimations.fadeIn(AccountingTabListener.this.activity.addAccountButton);
                }
            }, 100);
        } else {
            this.activity.addAccountButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
