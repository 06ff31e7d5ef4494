package com.norvara.browser.downcenter_structure;

import android.app.Application;

import com.norvara.browser.downcenter.DownloadManager;
import com.norvara.browser.downcenter.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A server error or a broken connection ends the row failed, with its reason. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {

    @Test
    public void serverErrorAndBrokenConnectionEndFailed() throws Exception {
        FileServer files = new FileServer();
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        DownloadCenter.getInstance().addListener(recorder);
        for (String path : new String[] {"/error", "/broken"}) {
            DownloadManager.startDownload("http://page.example/", files.url(path));
            Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 16 && recorder.category(2) == 16));
        assertArrayEquals(new int[] {16, 1000}, recorder.status.get(1L));
        assertArrayEquals(new int[] {16, 1004}, recorder.status.get(2L));
        assertEquals("500", Recorder.row(1, "status")[0]);
        assertTrue(Recorder.row(1, "errorMsg")[0].contains("500"));
        assertArrayEquals(new String[] {"495", "1000"}, Recorder.row(2, "status", "current_bytes"));
        files.stop();
    }
}
