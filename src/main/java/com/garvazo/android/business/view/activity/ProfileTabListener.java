/*
 * Keeps the profile toolbar and tab icons in step with the selected tab: selecting sets the
 * toolbar title from the adapter title at the same position and tints the icon with the accent
 * color, and unselecting turns it back to grey. Reselecting changes nothing.
 */
package com.garvazo.android.business.view.activity;

import android.graphics.PorterDuff;

import com.google.android.material.tabs.TabLayout;
import com.kyfe.business.R;

class ProfileTabListener implements TabLayout.OnTabSelectedListener {
    final ProfileActivity activity;

    ProfileTabListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.activity.getSupportActionBar().setTitle(this.activity.tabAdapter.getTitle(tab.getPosition()));
        tab.getIcon().setColorFilter(this.activity.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getIcon().setColorFilter(this.activity.getResources().getColor(R.color.grey_5), PorterDuff.Mode.SRC_IN);
    }
}
