/*
 * Feeds a food-styles listener from response callbacks: parsed styles on success, and null plus a
 * formatted toast on error.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.InformationDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

final class FoodStylesAdapter implements ResponseHandler {
    final InformationDelegate.FoodStylesListener listener;
    final Context context;

    FoodStylesAdapter(InformationDelegate.FoodStylesListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        listener.processFinished(JsonResponseParser.parseFoodStyles(json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        // The context must be an Activity, otherwise this cast throws ClassCastException after the
        // listener has already received null.
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
