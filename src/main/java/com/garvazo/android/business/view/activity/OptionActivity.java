package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.util.CommonHelper;
import app.business.fragment.AboutFragment;
import app.business.fragment.LocalOrderDetailFragment;
import app.business.fragment.PrivacyPolicyFragment;

import b.j.a.C;
import b.j.a.h_2;

import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * Hosts one fragment chosen by the "fragment_type" extra: "about", "privacy" or "in_person_order".
 * Any other value leaves the container empty.
 */
public class OptionActivity extends LocaleActivity {

    private LocalOrder localOrder;

    private void showFragment(String type) {
        if (type.equals("about")) {
            setTitle(getResources().getString(R.string.about));
            AboutFragment aboutFragment = new AboutFragment();
            C transaction = getSupportFragmentManager().a();
            transaction.a(R.id.container, aboutFragment);
            // Each fragment goes on the back stack under its class name. The first one shown gives
            // a back stack count of 1, which onBackPressed treats as closing the screen.
            transaction.a(AboutFragment.class.getName());
            transaction.a();
        } else if (type.equals("privacy")) {
            setTitle(getResources().getString(R.string.privacy_policy));
            PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
            C transaction = getSupportFragmentManager().a();
            transaction.a(R.id.container, privacyFragment);
            transaction.a(PrivacyPolicyFragment.class.getName());
            transaction.a();
        } else if (type.equals("in_person_order") && localOrder != null) {
            setTitle(getResources().getString(R.string.order, localOrder.getLocalOrderId()));
            h_2 orderDetailFragment = new LocalOrderDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("local_order", localOrder);
            orderDetailFragment.setArguments(bundle);
            C transaction = getSupportFragmentManager().a();
            transaction.a(R.id.container, orderDetailFragment);
            transaction.a(LocalOrderDetailFragment.class.getName());
            transaction.a();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().d(true);
        getSupportActionBar().e(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().b();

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
        // Read before showFragment because the in-person branch passes it on in the fragment's
        // arguments.
        localOrder = (LocalOrder) getIntent().getSerializableExtra("local_order");
        // A missing type leaves the container empty and the title unset.
        if (screenType != null)
            showFragment(screenType);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
