/*
 * onCreate prepares the toolbar and an empty list. loadPackages then asks the server for the
 * packages and, on a non-null reply, installs an adapter that calls openPayment for the chosen
 * one. openPayment builds the payment URL from the package id and hands it to whatever app can
 * view it.
 */
package com.garvazo.android.business.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.ui.adapter.PackageAdapter;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.AccountPackage;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Lists the subscription packages; choosing one opens its payment page in the browser. Payment
 * ends outside the app and comes back through the deep link to MainActivity, which asks
 * the backend for the plan and shows the result.
 */
public class PackagesActivity extends LocaleActivity {

    private RecyclerView packagesRecycler;
    private ProgressBar progressBar;

    private void openPayment(AccountPackage accountPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ApiRequests.getPaymentUrl(this, accountPackage.getId())));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            CustomToast.showToast(this, getResources().getString(R.string.no_browser));
        }
    }

    private void loadPackages() {
        // A failed request leaves the list empty; the adapter has already shown the error.
        ApiRequests.getPackages(this, packages -> {
            // The spinner hides whether or not packages arrived.
            progressBar.setVisibility(View.GONE);
            if (packages != null) {
                // The adapter is created only once data exists, so the list has no adapter while
                // loading or after a failure.
                packagesRecycler.setAdapter(new PackageAdapter(this, packages, this::openPayment));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.packages));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);

        progressBar = findViewById(R.id.progress_bar);
        packagesRecycler = findViewById(R.id.packages_recycler);
        // The layout manager is set up front so the list can lay out as soon as loadPackages sets
        // the adapter.
        packagesRecycler.setLayoutManager(new LinearLayoutManager(this));
        loadPackages();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
