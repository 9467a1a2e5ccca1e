/*
 * Reports a single integer from a response to a CountListener, using -1 both for error callbacks
 * and for unparseable success bodies.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.view.widget.CustomToast;

final class IntAdapter implements ResponseHandler {
    final CountListener listener;
    final Context context;

    IntAdapter(CountListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        listener.onCount(JsonResponseParser.parseDataIntOrNegative(json));
    }

    @Override
    public void onError(String json, String error) {
        // -1 matches the failure value of parseDataIntOrNegative, so listeners see one sentinel
        // for either kind of failure.
        listener.onCount(-1);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
