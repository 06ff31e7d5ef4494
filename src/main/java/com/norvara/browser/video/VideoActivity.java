/*
 * Plays one video full screen in landscape, with its path and title read from the filePath and
 * fileName intent extras, and keeps the playback position across pause and resume. The position
 * lives only in a field, so recreating the activity starts it at 0.
 */
package com.norvara.browser.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvara.browser.R;
import com.norvara.browser.kklibrary.utils.SystemInfo;

public class VideoActivity extends Activity {
    private CustomVideoView videoView;
    private int savedPosition;

    private void playVideo(String videoUri, String videoTitle) {
        videoView.initialize();
        SystemInfo.setFullScreen(this, true);
        // Sensor landscape follows device rotation between the two landscape orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        videoView.playWithTitle(videoUri, videoTitle);
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        if (videoView != null) {
            videoView.resetPlayback();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature before setContentView, so these two steps cannot
        // be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ay);
        Intent intent = getIntent();
        String title = intent.getStringExtra("fileName");
        String uri = intent.getStringExtra("filePath");
        videoView = (CustomVideoView) findViewById(R.id.nw);
        playVideo(uri, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        if (videoView != null) {
            // Saved here for onResume to pass to setSavedPosition.
            this.savedPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen, orientation and position are restored only while the view is shown; on
        // first start the saved position is 0.
        if (videoView.isShown()) {
            SystemInfo.setFullScreen(this, true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            videoView.setSavedPosition(this.savedPosition);
        }
    }
}
