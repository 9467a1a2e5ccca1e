/*
 * Bridges response callbacks to a city listener, which gets the parsed city list on success and
 * null on error, followed by a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.City;
import com.garvazo.android.business.view.widget.CustomToast;

final class CitiesAdapter implements ResponseHandler {
    final City.CityDelegate.GetCityListener listener;
    final Context context;

    CitiesAdapter(City.CityDelegate.GetCityListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // parseCities also yields null for malformed JSON, so the listener sees null on both
        // failure paths.
        listener.processFinished(JsonResponseParser.parseCities(json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
