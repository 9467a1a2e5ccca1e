/*
 * Callbacks for order requests, delivering either a list of orders or one order through
 * processFinished.
 */
package com.garvazo.android.business.model.delegate;

import com.garvazo.android.business.model.Order;

import java.util.List;

public interface OrderDelegate {
    interface OrderListListener {
        void processFinished(List<Order> list);
    }

    interface OrderListener {
        void processFinished(Order order);
    }
}
