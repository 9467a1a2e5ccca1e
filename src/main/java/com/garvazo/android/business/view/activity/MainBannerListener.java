/*
 * Receives taps on the main screen's banner items; a tap has no effect.
 */
package com.garvazo.android.business.view.activity;

import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

class MainBannerListener implements BGABanner.Delegate {
    final MainActivity activity;

    MainBannerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onBannerItemClick(BGABanner bGABanner, View view, Object obj, int i) {
    }
}
