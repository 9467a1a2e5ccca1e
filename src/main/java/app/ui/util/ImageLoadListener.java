package app.ui.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * A Glide request listener that does nothing. Both callbacks return false, so Glide still runs its
 * default handling: on success the resource is set on the target, and on failure the error or
 * placeholder drawable is applied.
 */
final class ImageLoadListener implements RequestListener<Drawable> {
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
