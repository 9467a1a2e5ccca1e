/*
 * Hands place categories parsed by JsonResponseParser.parsePlaceCategories to the delegate's
 * onReceivePlaceCategories; an error calls the same method with null, then shows a formatted toast
 * on the Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.PlaceCategory;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to PlaceCategoryDelegate.
 */
final class PlaceCategoriesAdapter implements ResponseHandler {
    final PlaceCategory.PlaceCategoryDelegate cb;
    final Context ctx;

    PlaceCategoriesAdapter(PlaceCategory.PlaceCategoryDelegate cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        cb.onReceivePlaceCategories(JsonResponseParser.parsePlaceCategories(json));
    }

    @Override
    public void onError(String title, String message) {
        // Null is the only failure signal the delegate receives.
        cb.onReceivePlaceCategories(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
