/*
 * Reports a StatusListener outcome with a message: success sends true with an empty string, and an
 * error sends false with text built by CommonHelper.parseResponseError, without the toast the
 * other adapters show.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.ui.util.CommonHelper;

/**
 * Adapter reporting status with custom error parsing.
 */
final class ErrorMessageAdapter implements ResponseHandler {
    final StatusListener cb; final Context ctx;
    ErrorMessageAdapter(StatusListener cb, Context ctx) { this.cb = cb; this.ctx = ctx; }

    @Override public void onSuccess(String json) { cb.onStatus(true, ""); }

    @Override public void onError(String title, String message) {
        cb.onStatus(false, CommonHelper.parseResponseError((Activity) ctx, title, message));
    }
}
