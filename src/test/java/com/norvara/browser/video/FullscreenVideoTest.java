package com.norvara.browser.video;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoTest {

    @After
    public void release() {
        FullscreenVideoHelper.getInstance().release();
    }

    /** The page's video going full screen, as the tab's WebChromeClient hands it over and back leaves it. */
    @Test
    public void showsThePagesVideoFullScreenUntilBack() {
        // the helper is a singleton: forget the window of an earlier test's browser
        release();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        FullscreenVideoHelper helper = FullscreenVideoHelper.getInstance();
        helper.init(activity);
        FrameLayout video = new FrameLayout(activity);
        video.addView(new View(activity));
        final boolean[] hidden = {false};
        helper.enterFullscreen(video, () -> hidden[0] = true);

        View container = activity.findViewById(R.id.fi);
        H5FullscreenVideoView overlay = activity.findViewById(R.id.fj);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(overlay.findViewById(R.id.t3), video.getParent());
        assertTrue(helper.isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // locked, back stays in the video
        overlay.findViewById(R.id.t4).performClick();
        assertTrue(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        overlay.findViewById(R.id.t4).performClick();

        helper.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(hidden[0]);
        assertFalse(helper.isFullscreen());
        assertNull(video.getParent());
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }
}
