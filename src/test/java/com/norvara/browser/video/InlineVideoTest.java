package com.norvara.browser.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InlineVideoTest {

    @Test
    public void playsInThePageAndAsksBeforeUsingMobileData() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        VideoItem item = new VideoItem();
        item.title = "Clip";
        item.url = "https://video.example/clip.mp4";
        VideoPlayerManager.getInstance().play(item, activity);
        VideoPlayerManager.getInstance().play(item, activity);

        ViewGroup page = activity.findViewById(R.id.e1);
        CustomVideoView player = (CustomVideoView) page.findViewById(R.id.a2m).getParent();
        assertEquals(View.VISIBLE, player.getVisibility());
        FullScreenVideoView video = player.findViewById(R.id.a2n);
        assertEquals(item.url, shadowOf(video).getVideoPath());
        assertTrue(VideoPlayerManager.getInstance().isCurrentVideo(item.url));
        assertEquals(1, networkReceivers());

        // the network report on mobile data pauses and asks; playing goes on after the yes
        video.start();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(video.isPlaying());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.ol).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertTrue(VideoPlayerManager.getInstance().isConfirmed());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // back closes the player and lets go of its receiver
        player.findViewById(R.id.hy).performClick();
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(0, networkReceivers());
        assertFalse(VideoPlayerManager.getInstance().isStarted());
    }

    private static int networkReceivers() {
        int count = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof CustomVideoView.NetworkReceiver) {
                count++;
            }
        }
        return count;
    }
}
