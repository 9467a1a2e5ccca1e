/*
 * When run, scrolls a NestedScrollView to the bottom edge of a given content view.
 */
package app.ui.animation;

import android.view.View;

import androidx.core.widget.NestedScrollView;

final class ScrollToViewRunnable implements Runnable {

    final NestedScrollView scrollView;
    final View contentView;

    ScrollToViewRunnable(NestedScrollView scrollView, View contentView) {
        this.scrollView = scrollView;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        // x is the fixed value 500, and y is the view's bottom relative to its parent, which is
        // set only after layout.
        scrollView.scrollTo(500, contentView.getBottom());
    }
}
