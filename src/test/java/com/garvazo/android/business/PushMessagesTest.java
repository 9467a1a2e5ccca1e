/*
 * Robolectric tests of push handling, run against a fresh backend started before and stopped after
 * each test. deliver resolves the push action against the app's own manifest, checks that exactly
 * one service handles it, and starts that service with a data-message intent. tap then finds the
 * posted notification by its title in the shadow NotificationManager and returns the intents its
 * PendingIntent would start. The token tests call onNewToken directly and check what the backend
 * recorded, or that it never received a registration request.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import app.preferences.UserPreferences;

import com.garvazo.android.business.firebase.MyFirebaseMessagingService;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.NotificationsActivity;
import com.garvazo.android.business.view.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

/** Pushes reach the service the manifest registers; each shows a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Action the push service is looked up by; if no manifest intent filter matches it,
     * queryIntentServices returns nothing and deliver fails at its size check.
     */
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private BackendServer server;
    /**
     * Application context shared by deliver, tap and the stored-user check.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** Hands a data message to the service that the manifest names for push events. */
    private void deliver(String type, String title, String targetId) {
        // setPackage limits resolution to this app's manifest, so services in other packages
        // cannot match.
        Intent push = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(push, 0);
        // Exactly one handler: zero or a second registered service fails here, before anything is
        // delivered.
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // The resolved name is set as an explicit component, so the intent built below reaches
        // only that service.
        push.setComponent(new ComponentName(context, services.get(0).serviceInfo.name));
        push.putExtra("from", "platform");
        push.putExtra("type", type);
        push.putExtra("title", title);
        push.putExtra("body", "Open to see it");
        // The inbox push passes null here, and the extra is then left out entirely rather than
        // stored as null.
        if (targetId != null) {
            push.putExtra("target_id", targetId);
        }
        // A new service instance for each push: onCreate runs, then onStartCommand with flags 0
        // and start id 1 receives this intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    /** The screens a tap on the shown notification with this title starts, in back-stack order. */
    private Intent[] tap(String title) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The first notification whose title matches wins, so the three pushes in a test use
        // distinct titles.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                // The PendingIntent may hold a whole back stack; index 0 is the root screen and
                // the last entry is the screen the tap shows.
                return shadowOf(notification.contentIntent).getSavedIntents();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachPushOpensItsOwnScreen() {
        AppDriver.logIn("989121111111", "owner-pass");
        deliver("order", "New order A1001", "A1001");
        deliver("order", "New order A1002", "A1002");
        deliver("inbox", "A message for you", null);

        // The older order notification still opens its own order.
        Intent[] first = tap("New order A1001");
        // The order tap rebuilds main screen, then notifications list, then order detail; with the
        // detail asserted last, the stack has at least three entries.
        assertEquals(MainActivity.class.getName(), screen(first[0]));
        assertEquals(NotificationsActivity.class.getName(), screen(first[1]));
        Intent order = first[first.length - 1];
        assertEquals(OrderDetailActivity.class.getName(), screen(order));
        assertEquals("A1001", order.getStringExtra("order_id"));
        // Opening the detail intent shows the order id as the screen title.
        assertEquals("A1001", AppDriver.launch(order).getTitle().toString());

        Intent[] second = tap("New order A1002");
        // A later order push must not overwrite the earlier notification's intent; each keeps its
        // own order id.
        assertEquals("A1002", second[second.length - 1].getStringExtra("order_id"));

        Intent[] inbox = tap("A message for you");
        assertEquals(NotificationsActivity.class.getName(), screen(inbox[inbox.length - 1]));
    }

    @Test
    public void newTokenIsRegisteredForTheStoredUser() {
        AppDriver.logIn("989121111111", "owner-pass");
        // onNewToken is called directly, with no push intent; the token travels to the backend
        // asynchronously, hence the polling wait for user id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");
        AppDriver.waitUntil(() -> "token-2".equals(server.deviceToken(1)));
    }

    @Test
    public void newTokenWithoutStoredUserIsNotSent() throws InterruptedException {
        // Precondition: nothing is stored because this test never logs in.
        assertEquals(null, new UserPreferences(context).getUser());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-3");
        // With nothing expected to arrive, there is no event to wait for, so the main looper is
        // drained every 50 ms for a fixed 1.5 s to let any stray request reach the backend.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (String line : server.requestLog()) {
            // Each logged request line serves as its own failure message.
            assertFalse(line, line.contains("user.registerDevice"));
        }
    }
}
