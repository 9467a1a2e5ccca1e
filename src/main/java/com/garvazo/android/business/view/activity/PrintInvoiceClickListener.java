package com.garvazo.android.business.view.activity;

import android.view.View;

class PrintInvoiceClickListener implements View.OnClickListener {
    final PrintInvoiceActivity activity;

    PrintInvoiceClickListener(PrintInvoiceActivity printInvoiceActivity) {
        this.activity = printInvoiceActivity;
    }

    @Override
    public void onClick(View view) {
    }
}
