/*
 * Static helpers that show short toasts from any thread. showFormattedToast turns a failed
 * response into text through CommonHelper.parseResponseError and passes it to showToast, which
 * does the checks and the posting.
 */
package com.garvazo.android.business.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.util.CommonHelper;

/**
 * Short toasts for results and failures. Posted to the UI thread because some callers run on a
 * network thread, and skipped when there is no screen or nothing to say.
 */
public class CustomToast {

    public static void showToast(Activity activity, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the message parseResponseError makes of a failed response; a body that reports no
     * error gives an empty message, and then nothing is shown.
     */
    public static void showFormattedToast(Activity activity, String response, String errorDetails) {
        // Checked before parsing, since parseResponseError receives the activity as its context.
        if (activity == null) {
            return;
        }
        showToast(activity, CommonHelper.parseResponseError(activity, response, errorDetails));
    }
}
