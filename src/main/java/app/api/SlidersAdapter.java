/*
 * Parses slider slides from the response with JsonResponseParser.parseSliderSlides and passes them
 * to a GetSlidersListener; on error the listener receives null, followed by a formatted toast of
 * title and message.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.SliderSlide;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to SliderSlide.GetSlidersListener.
 */
final class SlidersAdapter implements ResponseHandler {
    final SliderSlide.GetSlidersListener cb;
    final Context ctx;

    SlidersAdapter(SliderSlide.GetSlidersListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override public void onSuccess(String json) {
        cb.processFinished(JsonResponseParser.parseSliderSlides(json));
    }

    @Override public void onError(String title, String message) {
        // Requires ctx to be an Activity.
        cb.processFinished(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
