package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Stand-in for Hyphenate EaseUI's video player screen: plays the String extra "localpath" if that
 * file exists, else the URL in "remotepath", in a VideoView built in code ("secret" is ignored).
 * Finishes when there is neither.
 */
public class EaseShowVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String localPath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        VideoView videoView = new VideoView(this);
        if (localPath != null && new File(localPath).exists()) {
            videoView.setVideoPath(localPath);
        } else if (!TextUtils.isEmpty(remotePath)) {
            videoView.setVideoURI(Uri.parse(remotePath));
        } else {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }
}
