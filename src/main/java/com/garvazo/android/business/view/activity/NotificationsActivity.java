/*
 * Shows two tabs, an inbox and a notifications list, under a styled toolbar. onCreate must call
 * setupToolbar, then setupTabs, then applyTabFont. The tab views exist only after
 * setupWithViewPager builds them from the adapter's page titles, and the font pass walks those
 * views. TabsAdapter keeps fragments and titles in two parallel lists filled by addPage, so page
 * order matches tab order. hideToolbar and focusToolbarDelayed act on the toolbar field set in
 * setupToolbar, so they need onCreate to have run first.
 */
package com.garvazo.android.business.view.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;
import app.business.fragment.InboxFragment;
import app.business.fragment.NotificationsFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends LocaleActivity {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsAdapter adapter;

    private void setupViewPager(ViewPager viewPager) {
        adapter = new TabsAdapter(getSupportFragmentManager());
        // Pages take positions in the order they are added: inbox at 0, notifications at 1.
        adapter.addPage(new InboxFragment(), getResources().getString(R.string.inbox));
        adapter.addPage(new NotificationsFragment(), getResources().getString(R.string.notifications));

        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        // Builds one tab per adapter page, labelled by that page's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupToolbar() {
        appBarLayout = findViewById(R.id.appbar_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white_24dp);
        // SRC_ATOP keeps the arrow's shape and draws it in the grey_10 color.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.notifications));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    // Applies the regular typeface to every text view inside the tabs
    private void applyTabFont() {
        // The code treats child 0 of the TabLayout as the strip holding one view per tab. Inside
        // each tab view only TextView children get the font; any other child is skipped.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        Typeface typeface = CommonHelper.getRegularTypeface(this);
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView)
                    ((TextView) tabViewChild).setTypeface(typeface);
            }
        }
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void focusToolbarDelayed() {
        // The Handler is bound to the calling thread's looper, and the fade-in starts 100 ms after
        // this call returns.
        new Handler().postDelayed(() ->
                        ViewAnimations.fadeIn(toolbar)
                , 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setupToolbar();
        setupTabs();
        applyTabFont();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves the same as the Back key.
        onBackPressed();
        return true;
    }

    private class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Index i in fragments pairs with index i in titles; addPage adds to both lists, which
         * keeps their sizes equal.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance added through addPage rather than building a new
            // fragment.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
