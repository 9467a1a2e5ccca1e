/*
 * Passes account packages from a response to a packages listener: success gives the parsed list,
 * and error gives null followed by a formatted toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.AccountPackage;
import com.garvazo.android.business.view.widget.CustomToast;

final class PackagesAdapter implements ResponseHandler {
    final AccountPackage.PackagesDelegate.GetPackagesListener listener;
    final Context context;

    PackagesAdapter(AccountPackage.PackagesDelegate.GetPackagesListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String json) {
        // parseAccountPackages catches every exception and returns null, so a malformed body looks
        // the same to the listener as an error.
        listener.processFinished(JsonResponseParser.parseAccountPackages(json));
    }

    @Override
    public void onError(String json, String error) {
        listener.processFinished(null);
        CustomToast.showFormattedToast((Activity) context, json, error);
    }
}
