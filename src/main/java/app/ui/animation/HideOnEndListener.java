/*
 * Sets its view to GONE when the animation ends, so after slideOut the view also stops taking
 * layout space.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnEndListener extends AnimatorListenerAdapter {

    final View view;

    HideOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        super.onAnimationEnd(animation);
    }
}
