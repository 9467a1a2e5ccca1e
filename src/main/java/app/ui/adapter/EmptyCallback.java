package app.ui.adapter;

import app.ui.animation.ViewAnimations;

/**
 * Callback for animations whose end needs no action; keeps a reference to its OfferAdapter.
 */
class EmptyCallback  implements ViewAnimations.AnimationEndCallback {
    final OfferAdapter owner;
    EmptyCallback(OfferAdapter owner) { this.owner = owner; }

    @Override
    public void onAnimationEnd() {
        // nothing to do when the animation ends
    }
}
