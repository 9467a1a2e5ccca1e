/*
 * Drives the call-request countdown on RestoreConfirmFragment. Each tick writes the minutes and
 * seconds left into callCountDownMsg. When the countdown finishes, it asks the owner to request
 * the phone call and shows the calling message.
 */
package app.business.fragment;

import app.ui.animation.CountdownTimer;
import app.ui.util.LocaleHelper;

import com.kyfe.business.R;

class SmsCountdownCallback implements CountdownTimer.TickListener {

    final RestoreConfirmFragment owner;

    SmsCountdownCallback(RestoreConfirmFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimerTick(long millisUntilFinished) {
        // For example, 125000 ms gives 125000 % 60000 = 5000, so 5 seconds, and 125000 / 60000 = 2
        // minutes.
        long secondsLeft = (millisUntilFinished % (60 * 1000) / 1000);
        long minutesLeft = (millisUntilFinished / (60 * 1000));

        String text;
        // Persian text reads right to left, so the arguments swap places
        if (!LocaleHelper.getSavedLanguage(owner.getContext()).equals("fa")) {
            text = owner.getResources().getString(R.string.call_request_remaining, minutesLeft, secondsLeft);
        } else {
            text = owner.getResources().getString(R.string.call_request_remaining, secondsLeft, minutesLeft);
        }
        owner.callCountDownMsg.setText(text);
    }

    @Override
    public void onTimerFinish() {
        owner.requestPhoneCall();
        owner.callCountDownMsg.setText(owner.getResources().getString(R.string.calling_you));
    }
}
