package com.norvara.browser.downcenter_structure;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.downcenter.DownloadService;
import com.norvara.browser.downcenter_structure.dialog.DownloadDialog;
import com.norvara.browser.manager.DownloadPathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A file that a page offers is downloaded into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    @Test
    public void pageDownloadLandsInTheDownloadFolder() throws Exception {
        FileServer files = new FileServer();
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        DownloadCenter.getInstance().addListener(recorder);
        File folder = new File(DownloadPathManager.getInstance().getDownloadPath());
        folder.mkdirs();
        new File(folder, "report.pdf").createNewFile();

        Launch.browser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://page.example/")));
        shadowOf(Launch.page()).getDownloadListener().onDownloadStart(files.url("/file.bin"), "TestAgent",
                "attachment; filename=\"report.pdf\"", "application/pdf", FileServer.BODY.length);
        Intent service = Launch.startedService(DownloadService.class);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("report(1).pdf", dialog.getStringExtra("filename"));
        Robolectric.buildActivity(DownloadDialog.class, dialog).setup().get().findViewById(R.id.ol).performClick();

        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 8));
        File file = new File(folder, "report(1).pdf");
        assertArrayEquals(FileServer.BODY, Files.readAllBytes(file.toPath()));
        assertArrayEquals(new String[] {"200", file.getPath(), String.valueOf(FileServer.BODY.length)},
                Recorder.row(1, "status", "file", "current_bytes"));
        assertTrue(recorder.added.contains(1L));
        assertEquals(Long.valueOf(FileServer.BODY.length), recorder.progress.get(recorder.progress.size() - 1));
        assertTrue(FileServer.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && ("file://" + file.getPath()).equals(i.getDataString()))));
        assertTrue(FileServer.waitFor(() -> !files.appServer.downloadReports.isEmpty()));
        assertEquals(files.url("/file.bin"), files.appServer.downloadReports.get(0).get("url"));
        files.stop();
    }
}
