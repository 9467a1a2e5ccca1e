package com.garvazo.android.business.view.activity;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;

class PrintInvoiceClickListener implements View.OnClickListener {
    final PrintInvoiceActivity activity;

    PrintInvoiceClickListener(PrintInvoiceActivity printInvoiceActivity) {
        this.activity = printInvoiceActivity;
    }

    /**
     * The print service lays the page out again on paper, so the whole invoice prints whatever
     * the view's size; the job is named like the screen.
     */
    @Override
    public void onClick(View view) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        String jobName = activity.getTitle().toString();
        printManager.print(jobName, activity.invoiceWebView.createPrintDocumentAdapter(jobName),
                new PrintAttributes.Builder().build());
    }
}
