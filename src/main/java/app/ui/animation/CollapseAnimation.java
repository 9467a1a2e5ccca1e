/*
 * Shrinks a view's layout height in a straight line from targetHeight to zero over the animation,
 * then hides the view.
 */
package app.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {

    final View view;
    final int targetHeight;

    CollapseAnimation(View view, int targetHeight) {
        super();
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view goes GONE instead of getting height 0, and its layout height
        // keeps the last in-between value.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // For example, targetHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
            view.getLayoutParams().height =
                    targetHeight - (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
