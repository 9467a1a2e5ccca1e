// Stand-in for Firebase Cloud Messaging's service (push delivery is Google's service, not reachable
// here): hands each push that reaches it to the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A push arrives as an intent with the action the app's manifest registers the service for; its
 * extras are the message. A new token is handed to {@link #onNewToken(String)} by whoever makes it.
 */
public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /**
     * Called for each push; does nothing unless the app overrides it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called when the device's push token changes; does nothing unless the app overrides it.
     */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            // This stub runs onMessageReceived on the main thread, because onStartCommand does;
            // Firebase calls it on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
