/*
 * Hosts three accounting pages in a ViewPager linked to a TabLayout beneath a toolbar. onCreate
 * sets up the toolbar, then binds views and builds the pager, then attaches listeners, and
 * restyles the tab text last. This order matters because the listeners and the font styling read
 * tabLayout and the buttons that bindViews assigns. The two floating buttons act on the page
 * currently shown, finding it in the fragment manager by the tag the pager gives it.
 */
package com.garvazo.android.business.view.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.business.fragment.AccountingFragment;
import app.business.fragment.BanksFragment;
import app.business.fragment.CheckoutFragment;
import app.ui.util.CommonHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountingActivity extends LocaleActivity {
    /**
     * Pager adapter backed by two parallel lists. addFragment appends to both, so index i always
     * holds a page fragment together with its tab title.
     */
    private class AccountingPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public AccountingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AccountingPagerAdapter pagerAdapter;
    FloatingActionButton addButton;
    FloatingActionButton addAccountButton;

    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in tab order: position 0 is accounting, 1 is accounts and 2 is checkout.
        pagerAdapter = new AccountingPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AccountingFragment(), getResources().getString(R.string.accounting));
        pagerAdapter.addFragment(new BanksFragment(), getResources().getString(R.string.accounts));
        pagerAdapter.addFragment(new CheckoutFragment(), getResources().getString(R.string.checkout));
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindViews() {
        addButton = findViewById(R.id.fab_add);
        addAccountButton = findViewById(R.id.fab_add_account);
        viewPager = findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white_24dp);
        // Tints the navigation arrow; SRC_ATOP keeps the icon's shape and replaces its color.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.accounting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    private void setupClickListeners() {
        tabLayout.addOnTabSelectedListener(new AccountingTabListener(this));
        // Pager fragments are looked up by the tag the pager adapter assigns to them
        addButton.setOnClickListener(v -> {
            // For example, with the checkout page showing, getCurrentItem is 2 and the tag becomes
            // android:switcher:<view_pager id>:2. Nothing happens if the current page is another
            // fragment or has not been created yet.
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
            if (f instanceof CheckoutFragment)
                ((CheckoutFragment) f).showRequestDialog();
        });
        addAccountButton.setOnClickListener(v -> {
            // Same lookup as above, but only the accounts page responds, by opening its
            // add-account dialog.
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
            if (f instanceof BanksFragment)
                ((BanksFragment) f).showAddAccountDialog();
        });
    }

    private void styleTabFonts() {
        // Treats the TabLayout's first child as the strip that holds one ViewGroup per tab, and
        // gives every TextView inside each tab the regular typeface. This must run after
        // setupWithViewPager has created the tabs, otherwise there is nothing to style.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        Typeface typeface = CommonHelper.getRegularTypeface(this);
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting);
        setupToolbar();
        bindViews();
        setupClickListeners();
        styleTabFonts();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
