/*
 * Adapts a view Animation's listener to a one-method ViewAnimations.AnimationEndCallback. Only the
 * end event is forwarded, while start and repeat are ignored.
 */
package app.ui.animation;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    final ViewAnimations.AnimationEndCallback callback;

    AnimationEndListener(ViewAnimations.AnimationEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Called unchecked, so the callback must not be null.
        callback.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
