/*
 * Makes a view visible when an Animator ends, then tells an optional ViewAnimations callback.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class VisibilityEndListener extends AnimatorListenerAdapter {

    final ViewAnimations.AnimationEndCallback listener;
    final View view;

    VisibilityEndListener(View view, ViewAnimations.AnimationEndCallback listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Visibility is set before the callback, so the callback already sees the view shown.
        view.setVisibility(View.VISIBLE);
        // A null listener is allowed; the view is still made visible.
        if (listener != null) {
            listener.onAnimationEnd();
        }
        super.onAnimationEnd(animation);
    }
}
