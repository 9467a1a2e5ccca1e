/*
 * Failure callback for a Play services Task. It writes one info-level line under the
 * startSmsRetriever tag and changes no state.
 */
package app.business.fragment;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Only logs that the SMS retriever failed; the exception itself is not logged.
 */
class RestoreSmsFailureListener implements OnFailureListener {
    final RestoreConfirmFragment fragment;

    RestoreSmsFailureListener(RestoreConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        // Only a fixed message is logged, so the failure cause is not recorded.
        Log.i("startSmsRetriever", "addOnFailureListener onFailure");
    }
}
