/*
 * Adapts ResponseHandler to Offer.OfferReceived.OfferListListener. A success body goes through
 * JsonResponseParser.parseOffers and the result is forwarded. An error forwards null and then
 * shows a formatted toast. Each callback calls the listener exactly once.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.Offer;
import com.garvazo.android.business.view.widget.CustomToast;

final class OffersCallback implements ResponseHandler {
    final Offer.OfferReceived.OfferListListener listener;
    /**
     * Used only to host the error toast.
     */
    final Context context;

    OffersCallback(Offer.OfferReceived.OfferListListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        // The parsed list is forwarded unchanged.
        listener.processFinished(JsonResponseParser.parseOffers(response));
    }

    @Override
    public void onError(String message, String data) {
        // Failure is reported as null, so the listener must handle a null list.
        listener.processFinished(null);
        // Runs after the listener; the cast requires context to be an Activity.
        CustomToast.showFormattedToast((Activity) context, message, data);
    }
}
