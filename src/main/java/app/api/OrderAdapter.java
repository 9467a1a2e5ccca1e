/*
 * Parses a list of orders from the response but hands only the first one to the OrderListener; an
 * empty list and an error both deliver null, and only the error shows a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.Order;
import com.garvazo.android.business.model.delegate.OrderDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.List;

/**
 * Adapts ResponseHandler to OrderDelegate.OrderListener, passing the first parsed order.
 */
final class OrderAdapter implements ResponseHandler {
    final OrderDelegate.OrderListener cb;
    final Context ctx;

    OrderAdapter(OrderDelegate.OrderListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        List<Order> orders = JsonResponseParser.parseOrders(json);
        // For example, a body parsed into three orders delivers orders.get(0); zero orders takes
        // the else branch and delivers null.
        if (orders.size() > 0) cb.processFinished(orders.get(0));
        else cb.processFinished(null);
    }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
