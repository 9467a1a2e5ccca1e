package com.garvazo.android.business.view.activity;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import c.c.a.f.a.h_2;
import c.c.a.f.d_2;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.w;

class ImageLoadListener implements d_2<Drawable> {
    final MainActivity activity;
    final ProgressBar progressBar;

    ImageLoadListener(MainActivity mainActivity, ProgressBar progressBar) {
        this.activity = mainActivity;
        this.progressBar = progressBar;
    }

    @Override
    public boolean a(Drawable drawable, Object obj, h_2<Drawable> target, a_2 dataSource, boolean z) {
        this.progressBar.setVisibility(8);
        return false;
    }

    @Override
    public boolean a(w exception, Object obj, h_2<Drawable> target, boolean z) {
        this.progressBar.setVisibility(8);
        return true;
    }
}
