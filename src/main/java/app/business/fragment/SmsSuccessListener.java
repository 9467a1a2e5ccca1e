/*
 * Handles a successful SMS retriever task by writing a fixed message to the log and showing the
 * same text as a toast on the fragment's activity.
 */
package app.business.fragment;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import com.garvazo.android.business.view.widget.CustomToast;

class SmsSuccessListener implements OnSuccessListener<Void> {

    final ConfirmCodeFragment fragment;

    SmsSuccessListener(ConfirmCodeFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSuccess(Void aVoid) {
        Log.i("startSmsRetriever", "addOnSuccessListener onSuccess");
        CustomToast.showToast(fragment.getActivity(), "addOnSuccessListener onSuccess");
    }
}
