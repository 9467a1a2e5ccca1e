/*
 * Builds four pages in a fixed order and keeps them, with their titles, in two parallel lists.
 * Those lists feed a ViewPager whose tabs take their titles from it. The same page instances live
 * as long as the activity, so onActivityResult can pass results to each of them. openOrderOptions
 * starts the options screen for a local order with request code 128, and that result is passed on
 * like any other.
 */
package com.garvazo.android.business.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.business.fragment.LocalOrdersFragment;
import app.business.fragment.OrdersFragment;
import app.ui.util.CommonHelper;

import com.google.android.material.tabs.TabLayout;
import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.OrdersType;
import com.garvazo.android.business.view.base.LocaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders screen: pending, accepted and denied orders, and the in-person orders kept on the
 * device, one tab each.
 */
public class OrdersActivity extends LocaleActivity {

    /**
     * addPage fills pages and titles together, so index i in each belongs to the same tab.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * Order detail is started for a result from the list rows, so the result lands here; each page
     * reloads its list on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every attached page, not just the visible one, so each tab can decide from
        // requestCode whether to reload.
        for (Fragment page : pages) {
            if (page.isAdded()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void openOrderOptions(LocalOrder order) {
        Intent intent = new Intent(this, OptionActivity.class);
        intent.putExtra("fragment_type", "in_person_order");
        // The order travels as an extra, so LocalOrder must be Serializable or Parcelable for
        // putExtra to accept it.
        intent.putExtra("local_order", order);
        // Started from the activity, so the result arrives in onActivityResult above and is passed
        // to the pages.
        startActivityForResult(intent, 128);
    }

    private void addPage(Fragment page, int titleRes) {
        pages.add(page);
        titles.add(getResources().getString(titleRes));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.orders));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);

        // The order of the addPage calls sets the tab order: pending, accepted, denied, then in
        // person.
        addPage(OrdersFragment.newInstance(OrdersType.LAST), R.string.pending);
        addPage(OrdersFragment.newInstance(OrdersType.ACCEPTED), R.string.accepted_orders);
        addPage(OrdersFragment.newInstance(OrdersType.DISMISSED), R.string.denied_orders);
        addPage(new LocalOrdersFragment(), R.string.in_person_orders);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // A limit equal to the page count keeps all four pages alive, so none is destroyed while
        // swiping and all can receive passed-on results.
        viewPager.setOffscreenPageLimit(pages.size());
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
