/*
 * Forwards a user parsed from the response to a UserDelegate, or null on error followed by a
 * formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.UserDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

final class UserAdapter implements ResponseHandler {
    final UserDelegate listener;
    final Context context;

    UserAdapter(UserDelegate listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // parseUser also saves the parsed user to UserPreferences, so a success callback stores
        // the user as a side effect.
        listener.processFinished(JsonResponseParser.parseUser(context, json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
