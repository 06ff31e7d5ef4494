package com.norvara.browser.downcenter_structure;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norvara.browser.downcenter_structure.database.DownloadDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On start the engine loads the stored rows and resumes the running and network-paused ones. */
@RunWith(RobolectricTestRunner.class)
public class DownloadInitTest {

    @Test
    public void startResumesRunningAndNetworkPausedDownloads() throws Exception {
        FileServer files = new FileServer();
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        DownloadCenter.getInstance().addListener(recorder);
        DownloadCenter.getInstance().hasActiveTasks();
        assertTrue(FileServer.waitFor(() -> recorder.list != null));
        File dir = app.getFilesDir();
        File running = new File(dir, "running.bin");
        try (FileOutputStream out = new FileOutputStream(running)) {
            out.write(FileServer.BODY, 0, 1000);
        }
        SQLiteDatabase db = new DownloadDatabaseHelper(app).getWritableDatabase();
        insert(db, files, running, 192, 1000);
        insert(db, files, new File(dir, "waiting.bin"), 196, 0);
        insert(db, files, new File(dir, "paused.bin"), 194, 0);
        db.close();

        DownloadCenter.getInstance().init(app);
        assertTrue(FileServer.waitFor(() -> "200".equals(Recorder.row(1, "status")[0])
                && "200".equals(Recorder.row(2, "status")[0])));
        assertArrayEquals(FileServer.BODY, Files.readAllBytes(running.toPath()));
        assertArrayEquals(FileServer.BODY, Files.readAllBytes(new File(dir, "waiting.bin").toPath()));
        assertTrue(files.ranges.contains("bytes=1000-"));
        assertEquals(2, files.ranges.size());
        assertEquals("194", Recorder.row(3, "status")[0]);
        files.stop();
    }

    private static void insert(SQLiteDatabase db, FileServer files, File file, int status, long current) {
        ContentValues values = new ContentValues();
        values.put("uri", files.url("/file.bin"));
        values.put("file", file.getPath());
        values.put("status", status);
        values.put("control", 0);
        values.put("current_bytes", current);
        values.put("total_bytes", FileServer.BODY.length);
        values.put("etag", "\"v1\"");
        values.put("continuing_state", 1);
        db.insert("downloads", null, values);
    }
}
