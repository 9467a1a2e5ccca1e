/*
 * An animator listener whose end callback only defers to the base adapter, so it reacts to no
 * event.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class NoOpAnimatorListener extends AnimatorListenerAdapter {
    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
