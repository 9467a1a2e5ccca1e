/*
 * Static connectivity helpers. isNetworkAvailable asks the system ConnectivityManager for the
 * active network and treats a missing service or a missing network as offline. isConnected is an
 * alias that delegates to it.
 */
package app.api.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One place for the connectivity check, so every request and screen asks the same question.
 */
public final class NetworkUtils {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private NetworkUtils() {
    }

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that is reported as no network rather than thrown.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network exists. A network that is
        // still connecting also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The same check as isNetworkAvailable, under the name the splash screen uses.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
