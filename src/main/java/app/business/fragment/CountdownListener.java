/*
 * Turns countdown ticks into a minutes-and-seconds message on the fragment's callCountDownMsg
 * view. When the timer finishes, it asks the fragment for a voice call and shows the calling text.
 */
package app.business.fragment;

import android.widget.TextView;

import app.ui.animation.CountdownTimer;
import app.ui.util.LocaleHelper;

import com.kyfe.business.R;

class CountdownListener implements CountdownTimer.TickListener {

    final ConfirmCodeFragment fragment;

    CountdownListener(ConfirmCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimerTick(long ms) {

        // Splits milliseconds into whole minutes and leftover seconds, e.g. 125000 ms gives 2
        // minutes and 5 seconds.
        long seconds = (ms % 60000) / 1000;
        long minutes = (ms / 60000);

        // Persian text takes the values in reverse order
        if (!LocaleHelper.getSavedLanguage(fragment.getContext()).equals("fa")) {
            fragment.callCountDownMsg.setText(
                    fragment.getResources().getString(R.string.call_request_remaining, minutes, seconds));

        } else {
            fragment.callCountDownMsg.setText(
                    fragment.getResources().getString(R.string.call_request_remaining, seconds, minutes));
        }
    }

    @Override
    public void onTimerFinish() {
        fragment.requestVoiceCall();
        fragment.callCountDownMsg.setText(fragment.getResources().getString(R.string.calling_you));
    }
}
