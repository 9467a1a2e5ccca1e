/*
 * Static helpers that show and hide views in two ways. expand, expandWithCallback and collapse run
 * height Animations whose duration is derived from the height in dp, at 1 ms per dp. The fade,
 * slide and rotate helpers use the view's ViewPropertyAnimator with fixed durations and attach end
 * listeners. Callers get completion through AnimationEndCallback.
 */
package app.ui.animation;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimations {

    public static void collapse(final View v) {

        // Taken from the last measure pass, so the view must already have been laid out; a zero
        // height gives a 0 ms collapse.
        final int initialHeight = v.getMeasuredHeight();

        Animation animation = new CollapseAnimation(v, initialHeight);
        // Dividing by density turns pixels into dp, used as milliseconds: 300 px at density 2.0
        // gives 150 ms.
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    public static void expandWithCallback(final View v, final AnimationEndCallback callback) {

        Animation animation = startExpandAnimation(v);
        // The callback is wrapped in AnimationEndListener and set on the same Animation object
        // that startExpandAnimation created.
        animation.setAnimationListener(new AnimationEndListener(callback));
        v.startAnimation(animation);
    }

    public static boolean rotateArrow(View v, boolean isRotated) {

        // Setting a listener here replaces any listener a previous fade or slide left on this
        // view's animator.
        v.animate()
                .setDuration(200)
                .setListener(new NoOpAnimatorListener())
                .rotation(isRotated ? 135 : 0);

        // Returns the flag it was given, unchanged: true after turning to 135 degrees and false
        // after turning back to 0.
        return isRotated;
    }

    public static void expand(final View v) {

        final Animation animation = startExpandAnimation(v);
        v.startAnimation(animation);
    }

    public static void fadeInWithCallback(View v, AnimationEndCallback callback) {

        // Made visible and fully transparent first, so the 200 ms fade actually shows and always
        // starts from 0.
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);

        v.animate()
                .setDuration(200)
                .setListener(new VisibilityEndListener(v, callback))
                .alpha(1f);
    }

    public static void fadeIn(View v) {

        fadeInWithCallback(v, null);
    }

    public static void fadeOutWithCallback(final View v, AnimationEndCallback callback) {

        // Starts from fully opaque and takes 500 ms. Visibility is never changed, so the view
        // stays VISIBLE at alpha 0 unless the callback hides it.
        v.setAlpha(1f);

        v.animate()
                .setDuration(500)
                .setListener(new FadeOutListener(callback))
                .alpha(0f);
    }

    public static void fadeOut(final View v) {

        fadeOutWithCallback(v, null);
    }

    /**
     * Sets at once the end state that slideOut animates to: gone, shifted down by its own height,
     * and transparent.
     */
    public static void hideInstantly(final View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0.0f);
    }

    public static void slideIn(final View v) {

        v.setVisibility(View.VISIBLE);
        v.setAlpha(0);
        // Starts one full height below its place; a 120 px view rises 120 px back to 0 while
        // fading in. Before layout, getHeight is 0, so the view only fades.
        v.setTranslationY(v.getHeight());

        v.animate()
                .setDuration(200)
                .translationY(0)
                .setListener(new SlideInListener())
                .alpha(1.0f)
                .start();
    }

    public static void slideOut(final View v) {

        v.setVisibility(View.VISIBLE);
        v.setAlpha(1.0f);
        v.setTranslationY(0);

        // The target offset is read when the animation starts, so the view slides down exactly its
        // current height before HideOnEndListener removes it.
        v.animate()
                .setDuration(200)
                .translationY(v.getHeight())
                .setListener(new HideOnEndListener(v))
                .alpha(0)
                .start();
    }

    private static Animation startExpandAnimation(final View v) {

        // Measured at the parent's exact width with unbounded height, so targetHeight is the full
        // content height. The parent must be a View whose width is already known.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();


        // Start from zero height so the view grows to its measured height.
        v.getLayoutParams().height = 0;
        // Made visible only after its height is set to zero, so it first appears with no height
        // and grows from there.
        v.setVisibility(View.VISIBLE);
        Animation animation = new ExpandAnimation(v, targetHeight);
        // Uses the same dp-as-milliseconds rule as collapse: a 480 px target at density 3.0
        // expands over 160 ms.
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
        return animation;
    }


    /**
     * Passed to expandWithCallback, fadeInWithCallback and fadeOutWithCallback to learn when their
     * animation has finished.
     */
    public interface AnimationEndCallback {
        void onAnimationEnd();
    }
}
