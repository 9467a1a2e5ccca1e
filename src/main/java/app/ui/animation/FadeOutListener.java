/*
 * Runs an optional callback when a fade-out ends; fadeOutWithCallback attaches it, and fadeOut
 * passes a null callback.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeOutListener extends AnimatorListenerAdapter {

    final ViewAnimations.AnimationEndCallback callback;

    FadeOutListener(ViewAnimations.AnimationEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Null is allowed and simply skipped, which is the case whenever the fade was started
        // through fadeOut.
        if (callback != null) {
            callback.onAnimationEnd();
        }

        super.onAnimationEnd(animation);
    }
}
