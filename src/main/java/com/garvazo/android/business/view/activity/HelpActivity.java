/*
 * Has no layout of its own. onCreate passes the help video URL from resources as the "video_url"
 * extra, starts VideoActivity and finishes at once.
 */
package com.garvazo.android.business.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * The drawer's help entry: plays the help video in VideoActivity and steps aside, so Back from
 * the video returns to the dashboard.
 */
public class HelpActivity extends LocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("video_url", getResources().getString(R.string.help_video_url));
        startActivity(intent);
        // Calling finish() right after startActivity takes this screen off the back stack.
        finish();
    }
}
