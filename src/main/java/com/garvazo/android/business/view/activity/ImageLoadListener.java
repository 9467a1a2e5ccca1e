/*
 * Hides a progress bar when a Glide image request ends, whether the load succeeds or fails.
 */
package com.garvazo.android.business.view.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

class ImageLoadListener implements RequestListener<Drawable> {
    final MainActivity activity;
    final ProgressBar progressBar;

    ImageLoadListener(MainActivity mainActivity, ProgressBar progressBar) {
        this.activity = mainActivity;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide go on and put the drawable into the target as usual.
        this.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning true marks the failure as handled, so Glide does not pass it on to the target
        // and no error drawable is set from there.
        this.progressBar.setVisibility(View.GONE);
        return true;
    }
}
