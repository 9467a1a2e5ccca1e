// Stand-in for the Fabric SDK (crash reporting service, not served here): Fabric.with(Context,
// Kit...) keeps the app's start-up call valid and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * The crash reporting service cannot be reached here, so starting it only logs that it is off.
 */
public final class Fabric {
    private static final String TAG = "Fabric";

    private Fabric() {
    }

    /**
     * Logs each kit that would have started; no handler is installed and nothing is sent.
     */
    public static void with(Context context, Kit... kits) {
        // This stub starts no kit and returns void, while Fabric.with starts each kit and returns
        // a Fabric instance.
        for (Kit kit : kits) {
            Log.i(TAG, "crash reporting is off: " + kit.getClass().getSimpleName() + " not started");
        }
    }
}
