/*
 * Static helpers the tests share to run the app against a local BackendServer. startBackend limits
 * the app's shared AsyncHttpClient to one thread and points the backend system properties at the
 * server. stopBackend must follow each test, draining that pool before the server stops. waitUntil
 * and holdsWithin are the polling loop behind every wait: they idle the main looper so replies
 * posted from HTTP threads are delivered, then test the condition. nextStarted, startedWithin and
 * launch follow the intents activities send, and visibleTexts walks the view tree.
 */
package com.garvazo.android.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiRequests;
import app.api.StatusListener;
import app.preferences.UserPreferences;

import com.garvazo.android.business.model.User;
import com.kyfe.business.R;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Drives the app as its host would: the backend stand-in on a free loopback port with the app's
 * base addresses pointed at it, screens started from the intents the app sends, and the main
 * looper run while replies come back.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static BackendServer startBackend() {
        // android-async-http 1.4.9 shares one HttpContext between the requests of a client, so two
        // requests at once can pick up each other's released connection ("Connection has been shut
        // down"); the host runs them one at a time.
        AsyncHttpClient client = httpClient();
        // The pool is replaced only when it is not already a single-thread ThreadPoolExecutor, so
        // calling this in each setUp keeps one pool; stopBackend depends on this type for its
        // cast.
        if (!(client.getThreadPool() instanceof ThreadPoolExecutor)
                || ((ThreadPoolExecutor) client.getThreadPool()).getMaximumPoolSize() != 1) {
            client.setThreadPool(Executors.newFixedThreadPool(1));
        }
        // Port 0 lets the server take a free port, and the URLs it reports carry that port.
        BackendServer server = BackendServer.start(0);
        // The app reads its base addresses from these properties, so requests go to this server.
        System.setProperty("backend.business.url", server.businessUrl());
        System.setProperty("backend.api.url", server.apiUrl());
        return server;
    }

    /**
     * Lets requests still in flight answer before the stand-in stops: a late answer would reach
     * the next test's main looper.
     */
    public static void stopBackend(BackendServer server) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) httpClient().getThreadPool();
        // Both an idle worker and an empty queue are required, since a queued request is not yet
        // active.
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // One last idle runs the callbacks the final reply posted, so they run now and not in the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The app's one shared HTTP client. */
    private static AsyncHttpClient httpClient() {
        try {
            // Reads the private static httpClient field by reflection; if the field is missing or
            // cannot be read, the test fails with AssertionError.
            Field client = app.api.client.HttpRequests.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            return (AsyncHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the app's own request, which stores the user as the login screen does. */
    public static User logIn(String mobile, String password) {
        User[] user = new User[1];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener fills the array on the main looper, so the wait below idles the looper
        // until the reply arrives.
        ApiRequests.login(host, mobile, password, result -> user[0] = result);
        waitUntil(() -> user[0] != null);
        // Stored after the login reply, in the same preferences the app reads.
        new UserPreferences(host).setShowIntro(false);
        return user[0];
    }

    /** Another device of the owner removes something on the backend first. */
    public static void removedElsewhere(Consumer<StatusListener> delete) {
        boolean[] gone = new boolean[1];
        // The listener records success, so a failed delete never ends the wait and times out after
        // 15 seconds.
        delete.accept((success, status) -> gone[0] = success);
        waitUntil(() -> gone[0]);
    }

    /** Taps save, waits for the failure's message, and closes the dialog. */
    public static void saveFailsAndClose(Dialog dialog) {
        // The count taken before the tap lets the wait tell a new toast from one shown earlier.
        int shown = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.bt_save).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        dialog.findViewById(R.id.bt_close).performClick();
    }

    /** Runs the main looper until the condition holds; replies arrive from the HTTP threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15-second limit turns a condition that never holds into a failed test instead of a
        // hang.
        if (!holdsWithin(condition, 15000)) {
            throw new AssertionError("timed out waiting");
        }
    }

    private static boolean holdsWithin(BooleanSupplier condition, long millis) {
        // The condition is checked before the deadline, so a condition met on the last idle still
        // counts. The 20 ms sleep gives the HTTP threads time to answer; a 500 ms limit allows at
        // most about 25 polls.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent next = startedWithin(activity, 15000);
        if (next == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
        }
        return next;
    }

    /** The next screen the activity starts within the time, or null. */
    public static Intent startedWithin(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent found. getNextStartedActivity
        // removes it from the queue, so a later call sees the next one.
        holdsWithin(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // Builds the named activity with the same intent, so its extras reach onCreate as the
            // system would pass them.
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the screen: shown text views, and hints of empty inputs. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Shown and on the screen: a pager's neighbouring pages lie outside it.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty EditText contributes its hint instead; text that is only whitespace is
            // dropped, and the rest is trimmed.
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = textView.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // Children are visited after their parent, so texts come out in tree order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
