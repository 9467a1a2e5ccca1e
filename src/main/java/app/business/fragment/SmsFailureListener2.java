package app.business.fragment;

import android.util.Log;

import c.e.a.a.f.d_2;

/**
 * Only logs that the SMS retriever failed; the exception itself is not logged.
 */
class SmsFailureListener2 implements d_2 {
    final RestoreConfirmFragment fragment;

    SmsFailureListener2(RestoreConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        Log.i("startSmsRetriever", "addOnFailureListener onFailure");
    }
}
