package com.garvazo.android.business.view.activity;

import android.graphics.PorterDuff;

import com.google.android.material.tabs.TabLayout;
import com.kyfe.business.R;

class ProfileTabListener implements TabLayout.c_2 {
    final ProfileActivity activity;

    ProfileTabListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public void a(TabLayout.f_2 tab) {
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // The value passed to getTitle must be a valid index into tabAdapter's titles, which
        // follow the page order.
        this.activity.getSupportActionBar().a(this.activity.tabAdapter.getTitle(tab.c()));
        // colorAccent here and grey_5 below are the same pair of colours bindViews starts the tabs
        // with.
        tab.b().setColorFilter(this.activity.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        tab.b().setColorFilter(this.activity.getResources().getColor(R.color.grey_5), PorterDuff.Mode.SRC_IN);
    }
}
