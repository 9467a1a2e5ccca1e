/*
 * Hosts one of three fragments, chosen by the fragment_type extra: about, privacy policy, or a
 * single in-person order passed as the local_order extra. onCreate reads both extras and calls
 * showFragment. showFragment sets the title, replaces the container and adds one back stack entry.
 * onBackPressed relies on that single entry, so Back closes the screen instead of popping to an
 * empty container.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.util.CommonHelper;
import app.business.fragment.AboutFragment;
import app.business.fragment.LocalOrderDetailFragment;
import app.business.fragment.PrivacyPolicyFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.view.base.LocaleActivity;

public class OptionActivity extends LocaleActivity {

    private LocalOrder localOrder;

    /**
     * An unknown type adds nothing, and so does in_person_order without a localOrder; the
     * container then stays empty. type must not be null, which onCreate checks.
     */
    private void showFragment(String type) {
        if (type.equals("about")) {
            setTitle(getResources().getString(R.string.about));
            AboutFragment aboutFragment = new AboutFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, aboutFragment);
            transaction.addToBackStack(AboutFragment.class.getName());
            transaction.commit();
        } else if (type.equals("privacy")) {
            setTitle(getResources().getString(R.string.privacy_policy));
            PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, privacyFragment);
            transaction.addToBackStack(PrivacyPolicyFragment.class.getName());
            transaction.commit();
        } else if (type.equals("in_person_order") && localOrder != null) {
            // The order's id is formatted into the order title string.
            setTitle(getResources().getString(R.string.order, localOrder.getLocalOrderId()));
            Fragment orderDetailFragment = new LocalOrderDetailFragment();
            Bundle bundle = new Bundle();
            // The order reaches the fragment as a Serializable under the key local_order.
            bundle.putSerializable("local_order", localOrder);
            orderDetailFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, orderDetailFragment);
            transaction.addToBackStack(LocalOrderDetailFragment.class.getName());
            transaction.commit();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        // The last fragment on the back stack closes the screen
        if (count == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        setupToolbar();
        String screenType = getIntent().getStringExtra("fragment_type");
        // May be null; only in_person_order needs it.
        localOrder = (LocalOrder) getIntent().getSerializableExtra("local_order");
        // A recreated screen gets its fragment back on the back stack; it is dropped, so the one
        // showFragment adds stays the only entry and Back still closes the screen.
        if (savedInstanceState != null)
            getSupportFragmentManager().popBackStackImmediate();
        if (screenType != null)
            showFragment(screenType);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
