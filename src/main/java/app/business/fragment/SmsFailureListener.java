/*
 * Handles a failed SMS retriever task by writing a fixed message to the log and showing the same
 * text as a toast on the fragment's activity.
 */
package app.business.fragment;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import com.garvazo.android.business.view.widget.CustomToast;

class SmsFailureListener implements OnFailureListener {

    final ConfirmCodeFragment fragment;

    SmsFailureListener(ConfirmCodeFragment f) {
        this.fragment = f;
    }

    @Override
    public void onFailure(Exception e) {
        Log.i("startSmsRetriever", "addOnFailureListener onFailure");
        CustomToast.showToast(fragment.getActivity(), "addOnFailureListener onFailure");
    }
}
