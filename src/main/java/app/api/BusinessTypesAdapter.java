/*
 * Turns response callbacks into calls on a business-types listener: success passes the parsed
 * list, while error passes null and then raises a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.InformationDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

final class BusinessTypesAdapter implements ResponseHandler {
    final InformationDelegate.BusinessTypesListener listener;
    final Context context;

    BusinessTypesAdapter(InformationDelegate.BusinessTypesListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // The list may be empty or partial, because parsing stops at the first bad entry.
        listener.processFinished(JsonResponseParser.parseBusinessTypes(json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
