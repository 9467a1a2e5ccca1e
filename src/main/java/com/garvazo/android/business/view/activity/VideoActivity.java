/*
 * Plays the video whose address arrives in the "video_url" intent extra, and closes at once when
 * the extra is missing.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kyfe.business.R;

import tcking.github.com.giraffeplayer2.VideoView;

public class VideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        String videoUrl = getIntent().getStringExtra("video_url");
        if (videoUrl != null) {
            // setVideoPath returns the view, so playback starts as soon as the layout is set.
            videoView.setVideoPath(videoUrl).getPlayer().start();
        } else {
            finish();
        }
    }
}
