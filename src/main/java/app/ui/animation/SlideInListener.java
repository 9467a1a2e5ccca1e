/*
 * Used by slideIn; being set, it replaces any listener left on the view's animator, such as
 * slideOut's HideOnEndListener.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SlideInListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
