package com.garvazo.android.business.view.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * The invoice of the order in the "orderid" extra; its rendering and printing come with the orders
 * issue.
 */
public class PrintInvoiceActivity extends LocaleActivity {
    WebView invoiceWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
