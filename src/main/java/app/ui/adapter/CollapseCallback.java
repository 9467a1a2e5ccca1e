package app.ui.adapter;

import app.ui.animation.ViewAnimations;

/**
 * An end callback whose onAnimationEnd does nothing. The adapter is only held.
 */
class CollapseCallback implements ViewAnimations.AnimationEndCallback {

    final BankAccountAdapter adapter;

    CollapseCallback(BankAccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationEnd() {
    }
}
