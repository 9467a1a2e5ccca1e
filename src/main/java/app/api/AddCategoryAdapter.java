/*
 * Passes the integer parsed from the response to an AddCategoryListener; on error the listener
 * gets -1 and a toast is shown with the server title and message.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.CategoryDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to CategoryDelegate.AddCategoryListener.
 */
final class AddCategoryAdapter implements ResponseHandler {
    final CategoryDelegate.AddCategoryListener cb;
    final Context ctx;

    AddCategoryAdapter(CategoryDelegate.AddCategoryListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        // If the parser also yields -1, the listener cannot tell that result from the error path
        // below.
        cb.processFinished(JsonResponseParser.parseDataIntOrNegativeOne(json));
    }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(-1);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
