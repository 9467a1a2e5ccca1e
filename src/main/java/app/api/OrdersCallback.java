/*
 * Delivers the orders from a request to an OrderDelegate.OrderListListener. On success the
 * response string is parsed by JsonResponseParser.parseOrders and passed on. On error the listener
 * receives null.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.OrderDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

final class OrdersCallback implements ResponseHandler {
    final OrderDelegate.OrderListListener listener;
    final Context context;

    OrdersCallback(OrderDelegate.OrderListListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        listener.processFinished(JsonResponseParser.parseOrders(response));
    }

    @Override
    public void onError(String message, String data) {
        // The listener is notified first, then a toast is shown; casting requires the context to
        // be an Activity.
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, message, data);
    }
}
