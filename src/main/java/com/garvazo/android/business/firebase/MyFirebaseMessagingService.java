/*
 * Turns incoming FCM data messages into system notifications and sends refreshed tokens to the
 * server. onMessageReceived reads type, title, body and target_id from the data map. Type order or
 * inbox goes to a helper that builds the target Intent, and showNotification places it on a back
 * stack under NotificationsActivity and posts it on one high-importance channel. A static counter
 * gives every posted notification its own id, shared by all service instances in the process.
 */
package com.garvazo.android.business.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.api.ApiRequests;
import app.preferences.UserPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kyfe.business.R;
import com.garvazo.android.business.view.activity.NotificationsActivity;
import com.garvazo.android.business.view.activity.OrderDetailActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Starts at 0 each time the process starts, so ids 0, 1, 2 and onward repeat after a restart.
     */
    private static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Missing keys come back as null. With no type nothing is shown, and an unknown type such
        // as promo also shows nothing.
        String type = remoteMessage.getData().get("type");
        String title = remoteMessage.getData().get("title");
        String params = remoteMessage.getData().get("params");
        String body = remoteMessage.getData().get("body");

        String targetID = remoteMessage.getData().get("target_id");

        if (type != null)
            switch (type) {
                case "order":
                    showOrderNotification(title, body, targetID);
                    break;
                case "inbox":
                    showInboxNotification(title, body, targetID);
                    break;
            }

        // Runs for every message, whether or not a notification was posted.
        handleMessage(remoteMessage);
    }

    /**
     * Registers the new token with the server when a user is signed in.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserPreferences userPreferences = new UserPreferences(this);
        // The token is sent only when a user is stored; otherwise it is not registered here. The
        // callback does nothing with the result.
        if (userPreferences.getUser() != null)
            ApiRequests.registerDevice(this, token, success -> {

            });
    }

    private void handleMessage(RemoteMessage remoteMessage) {
    }

    private void showNotification(String title, String body, Intent open) {
        // Base of the back stack: the parent stack of NotificationsActivity, then
        // NotificationsActivity, then the target, so pressing Back from the target lands on
        // NotificationsActivity.
        Intent resultIntent = new Intent(MyFirebaseMessagingService.this, NotificationsActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
        stackBuilder.addParentStack(NotificationsActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addNextIntent(open);

        // The notification's own id is the request code, so each notification keeps its own
        // PendingIntent and extras (such as order_id); a later push does not replace them.
        int notificationId = notificationIdCounter.getAndIncrement();
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT only matters when a request code is reused, as after a process
        // restart.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder and the channel must use the same id, or on Oreo and later the notification
        // is not shown.
        String channelId = "channel_id";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_logo_dark)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so a new
            // value here only reaches devices where the channel does not exist yet.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Orderly Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        if (notificationManager != null) {
            // Using the counter value rather than a fixed id lets each push show as its own entry
            // instead of replacing the previous one.
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * An absent target_id puts a null order_id extra on the Intent. Any exception while building
     * is printed, and the push is dropped without crashing the service.
     */
    private void showOrderNotification(String title, String body, String orderID) {
        try {
            Intent in = new Intent(MyFirebaseMessagingService.this, OrderDetailActivity.class);
            in.putExtra("order_id", orderID);
            showNotification(title, body, in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInboxNotification(String title, String body, String inboxID) {
        try {
            Intent in = new Intent(MyFirebaseMessagingService.this, NotificationsActivity.class);
            showNotification(title, body, in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
