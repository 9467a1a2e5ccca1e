/*
 * Shows the business profile as icon-only tabs of fragments and lets an account that is not yet
 * approved send a confirmation request. Everything reads the shared Global.baseInformation:
 * onCreate builds the screen only when it is set, and otherwise, like onResume, restarts at the
 * splash screen with a cleared task. Its approval value decides whether a fourth documents tab
 * exists and how the status bar reads. ProfileTabListener keeps the toolbar title and icon tints
 * in step with the selected tab, using titles stored in the adapter.
 */
package com.garvazo.android.business.view.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.api.ApiRequests;
import app.api.ResultListener;
import app.business.fragment.InformationFragment;
import app.business.fragment.LocationPickerFragment;
import app.business.fragment.UploadDocumentsFragment;
import app.business.fragment.WorkTimeFragment;
import app.ui.util.CommonHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.base.LocaleActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends LocaleActivity {

    /**
     * Package-visible so ProfileTabListener can look up tab titles; set once in setupViewPager.
     */
    TabPagerAdapter tabAdapter;

    private LinearLayout accountStatusLayout;
    private TextView accountStatusView;

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index i of each
     * matches the tab built at position i.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public String getTitle(int index) {
            return this.titles.get(index);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        /**
         * With no page title, setupWithViewPager creates tabs without text, so only the icons from
         * bindViews show and the titles go to the toolbar instead.
         */
        @Override
        public CharSequence getPageTitle(int i) {
            return null;
        }
    }

    /**
     * The order of addFragment calls fixes the tab positions that bindViews relies on: 0
     * information, 1 location, 2 work time, 3 documents.
     */
    private void setupViewPager(ViewPager viewPager) {
        this.tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.tabAdapter.addFragment(new InformationFragment(), getResources().getString(R.string.information));
        this.tabAdapter.addFragment(LocationPickerFragment.newInstance(), getResources().getString(R.string.location));
        this.tabAdapter.addFragment(new WorkTimeFragment(), getResources().getString(R.string.work_time));
        // An approval value of 1 leaves out the documents tab, leaving three tabs; bindViews
        // repeats this test before touching tab 3.
        if (Global.baseInformation.getIsapproved() != 1) {
            this.tabAdapter.addFragment(new UploadDocumentsFragment(), getResources().getString(R.string.documents));
        }
        viewPager.setAdapter(this.tabAdapter);
        // 0 = pending, 3 = rejected, 2 hides the status text, any other value hides the whole status bar
        int isapproved = Global.baseInformation.getIsapproved();
        if (isapproved == 0) {
            this.accountStatusView.setText(getResources().getString(R.string.account_status, getResources().getString(R.string.pending)));
        } else if (isapproved == 3) {
            this.accountStatusView.setText(getResources().getString(R.string.account_status, getResources().getString(R.string.rejected)));
        } else if (isapproved == 2) {
            this.accountStatusView.setVisibility(View.GONE);
        } else {
            // The value 1 also lands here, so an approved account gets neither the documents tab
            // nor the status bar.
            this.accountStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The status views must be found before setupViewPager writes to them, and the pager needs its
     * adapter before setupWithViewPager builds tabs from it.
     */
    private void bindViews() {
        this.accountStatusView = findViewById(R.id.account_status);
        this.accountStatusLayout = findViewById(R.id.account_status_lyt);
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_info_sign_24dp);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_map_pin_marked_24dp);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_lapse_24dp);
        // With only three tabs getTabAt(3) returns null, so this guard must match the one in
        // setupViewPager or the icon call would throw.
        if (Global.baseInformation.getIsapproved() != 1) {
            tabLayout.getTabAt(3).setIcon(R.drawable.ic_archive_black_24dp);
        }
        // Tab 0 starts selected, so it alone gets the accent tint; the others start grey and the
        // listener added below swaps tints from then on.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_5), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_5), PorterDuff.Mode.SRC_IN);
        if (Global.baseInformation.getIsapproved() != 1) {
            tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.grey_5), PorterDuff.Mode.SRC_IN);
        }
        tabLayout.addOnTabSelectedListener(new ProfileTabListener(this));
    }

    /**
     * Reuses the dialog the user confirmed in, turning it into a progress alert and then a success
     * or error alert when completeRegistration reports back.
     */
    private void sendConfirmationRequest(final SweetAlertDialog sweetAlertDialog) {
        CommonHelper.setupProgressAlert(getResources().getString(R.string.confirmation_request), getResources().getString(R.string.sending), sweetAlertDialog);
        ApiRequests.completeRegistration(this, new ResultListener() {
            @Override
            public void processFinished(boolean success) {
                if (success) {
                    CommonHelper.setupSuccessAlert(ProfileActivity.this.getResources().getString(R.string.confirmation_request), ProfileActivity.this.getResources().getString(R.string.confirm_request_sent_success), ProfileActivity.this.getResources().getString(R.string.ok), sweetAlertDialog);
                    // On success the label reads pending at once, without reloading the profile.
                    ProfileActivity.this.accountStatusView.setText(ProfileActivity.this.getResources().getString(R.string.account_status, ProfileActivity.this.getResources().getString(R.string.pending)));
                    return;
                }
                CommonHelper.setupErrorAlert(ProfileActivity.this.getResources().getString(R.string.confirmation_request), ProfileActivity.this.getResources().getString(R.string.ok), sweetAlertDialog, ProfileActivity.this.getResources().getString(R.string.your_request_failed));
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white_24dp);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.information));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    /**
     * The status bar is the only trigger for the confirmation dialog; when setupViewPager hides
     * the whole bar it cannot be tapped.
     */
    private void setupClickListeners() {
        this.accountStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.this.showConfirmDialog();
            }
        });
    }

    private void openSplashScreen() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so back
        // from the splash screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showConfirmDialog() {
        CommonHelper.showSweetAlert(this, getResources().getString(R.string.confirmation_request), getResources().getString(R.string.confirm_request_alert_msg), getResources().getString(R.string.cancel), getResources().getString(R.string.send), sweetAlertDialog -> sendConfirmationRequest(sweetAlertDialog));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
        // Without the shared information nothing is bound, so no view code runs against a null
        // object; the splash screen loads it again.
        if (Global.baseInformation != null) {
            setupToolbar();
            bindViews();
            setupClickListeners();
            return;
        }
        openSplashScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.item_preview) {
            return super.onOptionsItemSelected(menuItem);
        }
        CommonHelper.openPlaceProfile(this, Global.baseInformation, false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground too, so a value that became null while the
        // screen was away also sends the user through the splash screen.
        if (Global.baseInformation == null) {
            openSplashScreen();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
