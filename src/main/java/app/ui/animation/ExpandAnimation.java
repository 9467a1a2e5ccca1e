/*
 * Grows a view's layout height in a straight line from zero toward targetHeight, then lets its
 * content size it. The view's visibility is not changed here.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {

    final View view;
    final int targetHeight;

    ExpandAnimation(View view, int targetHeight) {
        super();
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;
        // The last frame sets WRAP_CONTENT instead of targetHeight, so the view ends at its own
        // measured size.
        if (interpolatedTime == 1) {
            newHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // For example, targetHeight 300 at interpolatedTime 0.5 gives 150.
            newHeight = (int) (targetHeight * interpolatedTime);
        }
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
