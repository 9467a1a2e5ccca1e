// Stand-in for Firebase Instance ID (needs Google's servers, not reachable here): hands out a token
// made on the device, through a real play-services Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * No token can be fetched from Google here, so one is made from a random UUID the first time it is
 * asked for and the same one is returned for the rest of the process.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * The Firebase token comes from its servers and is kept across app restarts; this one is new
     * every time the process starts.
     */
    private final String token = UUID.randomUUID().toString();
    private volatile Exception failure;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a task that is already complete, so listeners run on the main thread's next turn.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return failure != null ? Tasks.forException(failure) : Tasks.forResult(() -> token);
    }

    /**
     * Only a test's own call: later fetches fail with this exception, as without network or
     * platform services; null lets them succeed again.
     */
    public void setFailure(Exception failure) {
        this.failure = failure;
    }
}
