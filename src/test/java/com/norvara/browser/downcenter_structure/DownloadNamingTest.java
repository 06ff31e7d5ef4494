package com.norvara.browser.downcenter_structure;

import android.app.Application;
import android.content.Intent;

import com.norvara.browser.manager.DownloadPathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The names DownloadLauncher gives downloads: decoded from the Content-Disposition, never an existing file's. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNamingTest {
    private static final String URL = "http://files.example/get?id=1";
    private final Application app = RuntimeEnvironment.getApplication();

    private DownloadLauncher launcher(String disposition) {
        return new DownloadLauncher(app, new DownloadIdHolder(URL, null, null, null, null), null, URL,
                "application/pdf", disposition, 0, null, true);
    }

    @Test
    public void namesAreDecodedAndMadeUnique() throws Exception {
        assertEquals("naïve plan.txt", launcher("attachment; filename*=UTF-8''na%C3%AFve%20plan.txt").fileName);
        assertEquals("élève.pdf", launcher("attachment; filename=\"=?UTF-8?B?w6lsw6h2ZS5wZGY=?=\"").fileName);

        File folder = new File(DownloadPathManager.getInstance().getDownloadPath());
        folder.mkdirs();
        new File(folder, "notes.pdf").createNewFile();
        new File(folder, "notes(1).pdf").createNewFile();
        launcher("attachment; filename=\"notes.pdf\"").launch();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals("notes(2).pdf", dialog.getStringExtra("filename"));
        assertEquals(folder.getPath() + "/", dialog.getStringExtra("customFolder"));
    }
}
