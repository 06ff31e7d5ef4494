package com.norvara.browser.downcenter_structure;

import android.app.Application;

import com.norvara.browser.downcenter.DownloadManager;
import com.norvara.browser.downcenter.DownloadService;
import com.norvara.browser.downcenter_structure.database.DownloadDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pause, resume from the stored byte count, restart from zero, delete, change the file path. */
@RunWith(RobolectricTestRunner.class)
public class DownloadControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadCenter center = DownloadCenter.getInstance();
    private final Recorder recorder = new Recorder();
    private FileServer files;

    @Before
    public void setUp() throws Exception {
        files = new FileServer();
        center.addListener(recorder);
    }

    @After
    public void tearDown() {
        files.stop();
    }

    /** Starts an image download (no dialog), as the image menu does. */
    private void download(String path) {
        DownloadManager.startDownload("http://page.example/", files.url(path));
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pauseResumesFromTheStoredBytesAndRestartBeginsAgain() throws Exception {
        download("/held.bin");
        assertTrue(FileServer.waitFor(() -> Recorder.row(1, "file") != null
                && new File(Recorder.row(1, "file")[0]).length() == FileServer.BODY.length / 2));
        File file = new File(Recorder.row(1, "file")[0]);
        center.pauseDownload(1);
        assertTrue(FileServer.waitFor(() -> recorder.status.containsKey(1L) && recorder.status.get(1L)[1] == 3));
        files.release();
        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 4 && recorder.status.get(1L)[1] == 14));
        String stored = Recorder.row(1, "current_bytes")[0];
        assertEquals(String.valueOf(file.length()), stored);
        assertTrue(file.length() < FileServer.BODY.length);

        center.canResume(1);
        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 8));
        assertEquals("bytes=" + stored + "-", files.ranges.get(1));
        assertArrayEquals(FileServer.BODY, Files.readAllBytes(file.toPath()));

        recorder.status.clear();
        files.release();
        center.retryDownload(1);
        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 8));
        assertEquals("", files.ranges.get(2));
        assertArrayEquals(FileServer.BODY, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pathChangesAndDeletesWithOrWithoutTheFile() throws Exception {
        files.release();
        download("/file.bin");
        download("/held.bin");
        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 8 && recorder.category(2) == 8));
        File first = new File(Recorder.row(1, "file")[0]);
        File second = new File(Recorder.row(2, "file")[0]);

        File moved = new File(first.getParent(), "moved.bin");
        CountDownLatch updated = new CountDownLatch(1);
        center.startDownload(1, moved.getPath(), (success, id) -> {
            if (success && id == 1) {
                updated.countDown();
            }
        });
        assertTrue(updated.await(10, TimeUnit.SECONDS));
        assertEquals(moved.getPath(), Recorder.row(1, "file")[0]);
        assertTrue(first.renameTo(moved));

        center.cancelDownloads(new long[] {2}, false);
        center.cancelDownloads(new long[] {1}, true);
        assertTrue(FileServer.waitFor(() -> recorder.removed.contains(1L) && recorder.removed.contains(2L)));
        assertNull(Recorder.row(1, "_id"));
        assertNull(Recorder.row(2, "_id"));
        assertTrue(second.exists());
        assertFalse(moved.exists());
    }
}
