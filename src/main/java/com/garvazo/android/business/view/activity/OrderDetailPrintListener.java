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
        Intent intent = new Intent(this.activity, PrintInvoiceActivity.class);
        // The "orderid" key must match the one PrintInvoiceActivity reads. The activity's order
        // must be set before any click.
        intent.putExtra("orderid", this.activity.order.getOrderid());
        this.activity.startActivity(intent);
    }
}
