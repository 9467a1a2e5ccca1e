package app.business.fragment;

import android.graphics.drawable.Drawable;

import c.c.a.f.a.h_2;
import c.c.a.f.d_2;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.w;

/**
 * Both callbacks only return false. Nothing is stored on the owner, which is kept here but never
 * read.
 */
class ImageLoadListener implements d_2<Drawable> {
    final InformationFragment owner;

    ImageLoadListener(InformationFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean a(Drawable resource, Object model, h_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(w e, Object model, h_2<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
