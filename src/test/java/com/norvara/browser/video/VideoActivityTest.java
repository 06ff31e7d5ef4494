package com.norvara.browser.video;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvara.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoActivityTest.OneMinuteVideo.class)
public class VideoActivityTest {

    /** Robolectric's VideoView has no player behind it; this one reports a one-minute video. */
    @Implements(VideoView.class)
    public static class OneMinuteVideo extends ShadowVideoView {
        @Implementation
        protected int getDuration() {
            return 60000;
        }
    }

    @Test
    public void playsALocalVideoFromTheDownloadList() {
        Intent intent = new Intent().setClassName("com.norvara.browser", VideoActivity.class.getName())
                .putExtra("filePath", "/sdcard/Download/clip.mp4").putExtra("fileName", "clip.mp4");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        FullScreenVideoView video = activity.findViewById(R.id.a2n);
        ShadowVideoView player = shadowOf(video);
        assertEquals("file:///sdcard/Download/clip.mp4", player.getVideoURIString());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.p7)).getText().toString());

        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
        activity.findViewById(R.id.a2u).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        activity.findViewById(R.id.a2u).performClick();
        assertTrue(video.isPlaying());

        // seek with the bar
        SeekBar bar = activity.findViewById(R.id.a2z);
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30000, video.getCurrentPosition());

        // left half up: brighter; right half down: quieter
        View surface = activity.findViewById(R.id.a2m);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        swipe(surface, 100, 200, 100, 100);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > brightness);
        AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        swipe(surface, 400, 100, 400, 200);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 10);

        // locked: swipes change nothing
        activity.findViewById(R.id.a36).performClick();
        brightness = activity.getWindow().getAttributes().screenBrightness;
        swipe(surface, 100, 200, 100, 100);
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0f);
        activity.findViewById(R.id.a36).performClick();

        // pause and resume: the new player starts at 0 and is taken back to the kept position
        controller.pause().resume();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        video.seekTo(0);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(30000, video.getCurrentPosition());
    }

    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
