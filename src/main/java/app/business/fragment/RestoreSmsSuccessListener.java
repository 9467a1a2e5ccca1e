/*
 * Success callback for a Play services Task. It logs one info-level line under the
 * startSmsRetriever tag and changes no state.
 */
package app.business.fragment;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Only logs that the SMS retriever started; the fragment reference is held but not used.
 */
class RestoreSmsSuccessListener implements OnSuccessListener<Void> {
    final RestoreConfirmFragment fragment;

    RestoreSmsSuccessListener(RestoreConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // The Void result carries no data, so only a fixed message is logged.
        Log.i("startSmsRetriever", "addOnSuccessListener onSuccess");
    }
}
