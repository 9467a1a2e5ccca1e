/*
 * Shows one order's invoice in a WebView and hands printing to a click listener. onCreate reads
 * the "orderid" extra for the title and for ApiRequests.loadInvoice, which fills the WebView. When
 * the page finishes, the client runs a script that calls back into resize through the "invoice"
 * interface. resize then hands the height to InvoiceSizeTask on the UI thread.
 */
package com.garvazo.android.business.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiRequests;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * The invoice of the order in the "orderid" extra: a page the business host makes from the order,
 * shown at the screen's width and printed through the system's print service.
 */
public class PrintInvoiceActivity extends LocaleActivity {
    WebView invoiceWebView;

    /**
     * The page's script calls this off the main thread with its content height in CSS pixels,
     * which are dp, so the view grows to hold the whole invoice.
     */
    @JavascriptInterface
    public void resize(float height) {
        // JavascriptInterface methods run on a WebView background thread, and views may only be
        // touched on the main thread, so the work is posted.
        runOnUiThread(new InvoiceSizeTask(this, height));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_invoice);
        String orderId = getIntent().getStringExtra("orderid");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.invoice, orderId));
        CommonHelper.applyToolbarTypeface(toolbar, this);

        invoiceWebView = findViewById(R.id.invoice_web_view);
        invoiceWebView.getSettings().setJavaScriptEnabled(true);
        // The name "invoice" must match the object the onPageFinished script calls, and it must be
        // registered before the page loads so the loaded page can reach it.
        invoiceWebView.addJavascriptInterface(this, "invoice");
        invoiceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The host's page knows nothing of the app, so its height is asked for here.
                view.evaluateJavascript("invoice.resize(document.body.scrollHeight)", null);
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new PrintInvoiceClickListener(this));
        // Loading comes last, after the client and the interface are in place, so neither
        // onPageFinished nor the script's resize call can be missed.
        ApiRequests.loadInvoice(invoiceWebView, orderId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, so this screen returns to whatever screen opened it.
        onBackPressed();
        return true;
    }
}
