/*
 * Shows one order, fetched by the order_id extra. onCreate leaves at once when the extra is
 * missing. Otherwise it sets up the toolbar with the id as title and a vertical list, then
 * loadOrder requests the order. showOrder puts a new OrderDetailAdapter with footers on the list.
 * The print button gets its listener right away, before the order arrives, and order stays null
 * until loading succeeds.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.ui.adapter.OrderDetailAdapter;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Order;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;

public class OrderDetailActivity extends LocaleActivity {

    /**
     * Set only in showOrder, so it is null until the request returns an order.
     */
    Order order;
    private Button printButton;
    private OrderDetailAdapter orderAdapter;
    private RecyclerView recyclerView;

    private void loadOrder(String orderId) {
        ApiRequests.getOrderDetails(this, orderId, order -> {
            // A null order shows a toast and leaves the screen. The catch prints any exception
            // from onBackPressed inside this callback instead of letting it propagate.
            if (order != null)
                showOrder(order);
            else {
                CustomToast.showToast(this, getResources().getString(R.string.order_not_found));
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showOrder(Order order) {
        this.order = order;
        orderAdapter = new OrderDetailAdapter(this, order);
        orderAdapter.shouldShowFooters(true);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        recyclerView = findViewById(R.id.recycler_view);
        printButton = findViewById(R.id.btn_print);
        final String orderId = getIntent().getStringExtra("order_id");

        if (orderId == null) {
            CustomToast.showToast(this, getResources().getString(R.string.order_is_not_found));
            // Returning right away keeps the rest of setup from running without an id.
            onBackPressed();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar text gets its font from the assets folder rather than from
        // applyToolbarTypeface, which the other screens use.
        CommonHelper.applyFontFromAssets(toolbar, this, "fonts/irsansb.ttf");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(orderId);

        // Fixed size lets the list skip relayout of itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadOrder(orderId);

        // The listener is attached before the order loads and receives only this activity.
        printButton.setOnClickListener(new OrderDetailPrintListener(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
