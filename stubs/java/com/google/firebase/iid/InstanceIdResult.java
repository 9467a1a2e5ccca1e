// Stand-in for Firebase Instance ID (needs Google's servers, not reachable here): the result that
// FirebaseInstanceId.getInstanceId() completes with.
package com.google.firebase.iid;

/**
 * Holds the device's push token.
 */
public interface InstanceIdResult {

    /**
     * The token the app registers with its backend.
     */
    String getToken();
}
