/*
 * Expand-animation callback that CheckoutAdapter passes to ViewAnimations; its onAnimationEnd does
 * nothing.
 */
package app.ui.adapter;

import app.ui.animation.ViewAnimations;

class CheckoutToggleCallback implements ViewAnimations.AnimationEndCallback {

    final CheckoutAdapter outer;

    CheckoutToggleCallback(CheckoutAdapter adapter) {
        outer = adapter;
    }

    @Override
    public void onAnimationEnd() {
    }
}
