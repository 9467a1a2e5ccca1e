package app.business.fragment;

import android.util.Log;

import c.e.a.a.f.e_2;

/**
 * Only logs that the SMS retriever started; the fragment reference is held but not used.
 */
class SmsSuccessListener2 implements e_2<Void> {
    final RestoreConfirmFragment fragment;

    SmsSuccessListener2(RestoreConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Void aVoid) {
        Log.i("startSmsRetriever", "addOnSuccessListener onSuccess");
    }
}
