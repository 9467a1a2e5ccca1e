// Stand-in for Crashlytics (crash reporting service, not served here): the kit that the app hands
// to Fabric.with(...); it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit. It holds no state because no report ever leaves the device.
 */
public class Crashlytics extends Kit {
}
