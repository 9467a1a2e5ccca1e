/*
 * A Runnable that sizes PrintInvoiceActivity's invoiceWebView to the screen width and a given dp
 * height. It reads the activity's view and metrics when it runs, not when it is built.
 */
package com.garvazo.android.business.view.activity;

import android.widget.LinearLayout;

class InvoiceSizeTask implements Runnable {
    final PrintInvoiceActivity activity;
    final float heightDp;

    InvoiceSizeTask(PrintInvoiceActivity printInvoiceActivity, float heightDp) {
        this.activity = printInvoiceActivity;
        this.heightDp = heightDp;
    }

    @Override
    public void run() {
        // Width is the full screen width in pixels. Height converts dp to pixels, so 500 at
        // density 2.0 gives 1000, with fractions dropped.
        this.activity.invoiceWebView.setLayoutParams(new LinearLayout.LayoutParams(this.activity.getResources().getDisplayMetrics().widthPixels, (int) (this.heightDp * this.activity.getResources().getDisplayMetrics().density)));
    }
}
