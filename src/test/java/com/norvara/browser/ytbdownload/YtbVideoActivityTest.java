package com.norvara.browser.ytbdownload;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.bean.DownloadInfo;
import com.norvara.browser.downcenter.DownloadService;
import com.norvara.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YtbVideoActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws IOException {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the page in the browser and taps the download button that a YouTube page shows. */
    private YtbVideoActivity open(String url) {
        BrowserActivity browser = Launch.browser(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        shadowOf(Launch.page()).getWebViewClient().onPageStarted(Launch.page(), url, null);
        View button = browser.findViewById(R.id.ytb_download);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        return Robolectric.buildActivity(YtbVideoActivity.class, shadowOf(browser).getNextStartedActivity()).setup()
                .get();
    }

    @Test
    public void listsTheServersLinksAndDownloadsTheChosenOne() {
        YtbVideoActivity activity = open("https://m.youtube.com/watch?v=dQw4w9WgXcQ&t=10");
        View second = activity.findViewById(R.id.s2);
        assertTrue(Await.until(() -> second.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.s4).getVisibility());
        assertEquals("360p", ((TextView) second.findViewById(R.id.rw)).getText().toString());
        assertEquals("35.16KB", ((TextView) second.findViewById(R.id.ry)).getText().toString());

        second.findViewById(R.id.rz).performClick();
        assertTrue(activity.isFinishing());
        Intent service = Launch.startedService(DownloadService.class);
        DownloadInfo download = (DownloadInfo) service.getSerializableExtra("DownloadInfo");
        assertEquals(server.url() + "ytb/file?v=dQw4w9WgXcQ&h=360", download.getUrl());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", download.getPageUrl());
        assertEquals("youtube.com", download.getUserAgent());
        assertEquals(36000, download.getContentLength());
    }

    @Test
    public void saysSoWhenThereAreNoLinks() {
        YtbVideoActivity activity = open("https://www.youtube.com/feed/trending");
        TextView message = activity.findViewById(R.id.rt);
        String failed = activity.getString(R.string.c3);
        assertTrue(Await.until(() -> failed.equals(message.getText().toString())));
        assertEquals(View.GONE, activity.findViewById(R.id.s0).getVisibility());
    }
}
