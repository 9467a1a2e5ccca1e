/*
 * Starts a BackendServer, builds SplashActivity, and keeps launching each intent the current
 * screen sends until none comes within 3 seconds. It then prints the server's port, the final
 * screen's class name and its visible texts. The finally block stops the server even if a launch
 * fails.
 */
package com.garvazo.android.business;

import android.app.Activity;
import android.content.Intent;

import com.garvazo.android.business.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in, launches SplashActivity under
 * Robolectric, follows the screens it opens, and prints the screen the start lands on.
 * Not part of the test suite (surefire runs only *Test classes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BackendServer server = AppDriver.startBackend();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next;
            // Each launched screen becomes the one watched, so the loop ends at the first screen
            // that starts nothing.
            while ((next = AppDriver.startedWithin(screen, 3000)) != null) {
                screen = AppDriver.launch(next);
            }
            System.out.println("Backend stand-in: http://127.0.0.1:" + server.port() + "/");
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : AppDriver.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
