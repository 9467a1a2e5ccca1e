package app.ui.util;

import android.graphics.drawable.Drawable;

import c.c.a.f.a.h_2;
import c.c.a.f.d_2;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.w;

/**
 * Holds no state, and every override returns false without side effects.
 */
final class ImageLoadListener implements d_2<Drawable> {
    @Override
    public boolean a(w e, Object model, h_2<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(Drawable resource, Object model, h_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        return false;
    }
}
