/*
 * Converts an upload-images response into photo URLs for an ImagesListener, parsed from the body
 * by JsonResponseParser.parsePhotoUrlsFromData; an error delivers null, so null marks failure, and
 * also shows a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.UploadImageDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to UploadImageDelegate.ImagesListener.
 */
final class ImagesAdapter implements ResponseHandler {
    final UploadImageDelegate.ImagesListener cb;
    final Context ctx;

    ImagesAdapter(UploadImageDelegate.ImagesListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        cb.processFinished(JsonResponseParser.parsePhotoUrlsFromData(json));
    }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(null);
        // Requires an Activity context.
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
