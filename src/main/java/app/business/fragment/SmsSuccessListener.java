package app.business.fragment;

import android.util.Log;

import c.e.a.a.f.e_2;

import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Logs and toasts a fixed message under the startSmsRetriever tag. Nothing is read from the
 * result.
 */
class SmsSuccessListener implements e_2<Void> {

    final ConfirmCodeFragment fragment;

    SmsSuccessListener(ConfirmCodeFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Void aVoid) {
        Log.i("startSmsRetriever", "addOnSuccessListener onSuccess");
        CustomToast.showToast(fragment.getActivity(), "addOnSuccessListener onSuccess");
    }
}
