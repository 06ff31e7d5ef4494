package com.norvara.browser.downcenter_structure;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvara.browser.R;
import com.norvara.browser.downcenter.DownloadAlertDialog;
import com.norvara.browser.downcenter.DownloadManager;
import com.norvara.browser.downcenter.DownloadService;
import com.norvara.browser.downcenter_structure.dialog.DownloadDialog;
import com.norvara.browser.downcenter_structure.dialog.DownloadNetChangeDialog;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs on the way of a download (DownloadLauncher). */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FileServer files;

    @Before
    public void setUp() throws Exception {
        files = new FileServer();
    }

    @After
    public void tearDown() {
        SettingsManager.getInstance().setOnlyWifiDownload(false);
        files.stop();
    }

    /** Starts a download as a page does and returns the dialog the launcher opens. */
    private Intent download(long length) {
        DownloadManager.startDownload("http://page.example/", files.url("/file.bin"), null, null,
                "attachment; filename=\"notes.txt\"", "text/plain", length);
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notEnoughSpaceShowsTheAlert() {
        Intent alert = download(Long.MAX_VALUE / 2);
        assertEquals(DownloadAlertDialog.class.getName(), alert.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(DownloadAlertDialog.class, alert).setup().get();
        assertEquals(app.getString(R.string.cr), ((android.widget.TextView) dialog.findViewById(R.id.p4)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wifiOnlyAsksOnMobileDataThenSavesUnderTheEditedName() throws Exception {
        SettingsManager.getInstance().setOnlyWifiDownload(true);
        Recorder recorder = new Recorder();
        DownloadCenter.getInstance().addListener(recorder);
        Intent netChange = download(FileServer.BODY.length);
        assertEquals(DownloadNetChangeDialog.class.getName(), netChange.getComponent().getClassName());
        Robolectric.buildActivity(DownloadNetChangeDialog.class, netChange).setup().get().findViewById(R.id.ol).performClick();

        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadDialog.class.getName(), confirm.getComponent().getClassName());
        DownloadDialog dialog = Robolectric.buildActivity(DownloadDialog.class, confirm).setup().get();
        EditText name = (EditText) ((LinearLayout) dialog.findViewById(R.id.p3)).getChildAt(0);
        name.setText("mine.txt");
        dialog.findViewById(R.id.ol).performClick();

        assertTrue(FileServer.waitFor(() -> recorder.category(1) == 8));
        assertTrue(new File(DownloadPathManager.getInstance().getDownloadPath(), "mine.txt").exists());
    }

    @Test
    public void cancelDropsTheDownload() throws Exception {
        Intent confirm = download(FileServer.BODY.length);
        Robolectric.buildActivity(DownloadDialog.class, confirm).setup().get().findViewById(R.id.ok).performClick();
        assertNull(DownloadLauncher.getCurrent());
        Thread.sleep(300);
        assertTrue(files.ranges.isEmpty());
    }
}
