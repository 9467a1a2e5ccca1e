/*
 * Hands the parsed state list to a states listener on success, or null on error before showing a
 * formatted toast with the stored context cast to an Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.State;
import com.garvazo.android.business.view.widget.CustomToast;

final class StatesAdapter implements ResponseHandler {
    final State.StateDelegate.GetStatesListener listener;
    final Context context;

    StatesAdapter(State.StateDelegate.GetStatesListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // A single malformed entry makes parseStates return null rather than a partial list.
        listener.processFinished(JsonResponseParser.parseStates(json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
