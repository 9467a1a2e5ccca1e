/*
 * Fills the end-callback slot of a ViewAnimations call for BankAccountAdapter, with no follow-up
 * work.
 */
package app.ui.adapter;

import app.ui.animation.ViewAnimations;

/**
 * An end callback whose onAnimationEnd does nothing. The adapter is only held.
 */
class BankAccountExpandCallback implements ViewAnimations.AnimationEndCallback {

    final BankAccountAdapter adapter;

    BankAccountExpandCallback(BankAccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationEnd() {
    }
}
