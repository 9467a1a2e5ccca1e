/*
 * Gives a StatusListener a success flag and message: true with an empty string on success, false
 * with the text returned by CommonHelper.parseResponseError on error, which also receives ctx cast
 * to Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.ui.util.CommonHelper;

/**
 * Adapts ResponseHandler to StatusListener, passing the parsed error message on failure.
 */
final class ResultMessageAdapter implements ResponseHandler {
    final StatusListener cb;
    final Context ctx;

    ResultMessageAdapter(StatusListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override public void onSuccess(String json) { cb.onStatus(true, ""); }

    @Override public void onError(String title, String message) {
        cb.onStatus(false, CommonHelper.parseResponseError((Activity) ctx, title, message));
    }
}
