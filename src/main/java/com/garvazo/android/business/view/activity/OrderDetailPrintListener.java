package com.garvazo.android.business.view.activity;

import android.content.Intent;
import android.view.View;

class OrderDetailPrintListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailPrintListener(OrderDetailActivity orderDetailActivity) {
        this.activity = orderDetailActivity;
    }

    @Override
    public void onClick(View view) {
        // Nothing to print until the order has come.
        if (this.activity.order == null)
            return;
        Intent intent = new Intent(this.activity, PrintInvoiceActivity.class);
        // The "orderid" key must match the one PrintInvoiceActivity reads.
        intent.putExtra("orderid", this.activity.order.getOrderid());
        this.activity.startActivity(intent);
    }
}
