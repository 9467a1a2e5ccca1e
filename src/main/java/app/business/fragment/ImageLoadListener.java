/*
 * Glide request listener for InformationFragment that returns false from both callbacks, so Glide
 * goes on with its own handling of success and failure.
 */
package app.business.fragment;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

class ImageLoadListener implements RequestListener<Drawable> {
    final InformationFragment owner;

    ImageLoadListener(InformationFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the resource into the target itself.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
