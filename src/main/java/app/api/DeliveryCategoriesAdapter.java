/*
 * Forwards a delivery-categories response to a PlaceCategory.PlaceCategoryDelegate. The delegate
 * is called once per callback, with the list JsonResponseParser.parsePlaceCategories reads from
 * the body, or with null on error.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.PlaceCategory;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to PlaceCategoryDelegate (success parsed).
 */
final class DeliveryCategoriesAdapter implements ResponseHandler {
    /**
     * Same behaviour as PlaceCategoriesAdapter: parsed list on success, null plus a toast on
     * error.
     */
    final PlaceCategory.PlaceCategoryDelegate cb;
    /**
     * Read only in onError, for the toast.
     */
    final Context ctx;

    DeliveryCategoriesAdapter(PlaceCategory.PlaceCategoryDelegate cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        // The parsed result is forwarded without any check.
        cb.onReceivePlaceCategories(JsonResponseParser.parsePlaceCategories(json));
    }

    /**
     * title holds the response body, possibly null, and message holds the failure text, in
     * ResponseHandler's order.
     */
    @Override
    public void onError(String title, String message) {
        // Null means failure; ctx must be an Activity for the toast cast.
        cb.onReceivePlaceCategories(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
