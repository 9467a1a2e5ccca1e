/*
 * Wraps the platform CountDownTimer so that each tick and the finish reach a TickListener set
 * after construction. With no listener set, both are dropped.
 */
package app.ui.animation;

import android.os.CountDownTimer;

public class CountdownTimer extends CountDownTimer {

    private TickListener listener;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The listener can be swapped or set to null while the timer runs, and the next tick goes to
     * whichever one is set.
     */
    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimerFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTimerTick(millisUntilFinished);
        }
    }

    public interface TickListener {

        void onTimerTick(long millisUntilFinished);

        void onTimerFinish();
    }
}
