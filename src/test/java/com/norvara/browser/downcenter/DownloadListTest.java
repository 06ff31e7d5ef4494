package com.norvara.browser.downcenter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.Await;
import com.norvara.browser.R;
import com.norvara.browser.downcenter.download.DownloadItem;
import com.norvara.browser.downcenter_structure.DownloadCenter;
import com.norvara.browser.downcenter_structure.database.DownloadDatabaseHelper;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.server.AppServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static com.norvara.browser.downcenter.FileCategoriesTest.app;
import static com.norvara.browser.downcenter.FileCategoriesTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download list with its rows, taps, row menu and edit mode. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private static final byte[] BODY = "0123456789".getBytes();
    private HttpServer server;
    private AppServer appServer;
    private File done;
    private File paused;

    /** Serves BODY from the requested byte on, as a server that resumes downloads. */
    @Before
    public void setUp() throws Exception {
        Launch.resetClickGuard();
        appServer = AppServer.start();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-9/10");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, BODY.length - from);
            exchange.getResponseBody().write(BODY, from, BODY.length - from);
            exchange.close();
        });
        server.start();
    }

    /** Opens the downloads screen, then gives the engine a finished and a paused download, as found at a start. */
    private DownloadActivity openWithDownloads() throws Exception {
        DownloadActivity downloads = FileCategoriesTest.openDownloads();
        Await.until(() -> downloads.findViewById(R.id.download_empty).isShown());
        done = file("Download/done.txt");
        paused = new File(done.getParent(), "paused.bin");
        Files.write(paused.toPath(), "01234".getBytes());
        SQLiteDatabase db = new DownloadDatabaseHelper(app()).getWritableDatabase();
        insert(db, done, 200, done.length());
        insert(db, paused, 194, 5);
        db.close();
        DownloadCenter.getInstance().init(app());
        return downloads;
    }

    @After
    public void tearDown() {
        server.stop(0);
        appServer.stop();
    }

    private void insert(SQLiteDatabase db, File file, int status, long current) {
        ContentValues values = new ContentValues();
        values.put("uri", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.bin");
        values.put("file", file.getPath());
        values.put("status", status);
        values.put("control", 0);
        values.put("current_bytes", current);
        values.put("total_bytes", status == 200 ? current : BODY.length);
        values.put("etag", "\"v1\"");
        values.put("continuing_state", 1);
        values.put("lastmod", System.currentTimeMillis());
        db.insert("downloads", null, values);
    }

    private static DownloadItem row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            DownloadItem row = (DownloadItem) list.getChildAt(i);
            TextView title = (TextView) row.findViewById(row.findViewById(R.id.tf).isShown() ? R.id.tf : R.id.he);
            if (name.equals(title.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static ListView rows(DownloadActivity downloads, int count) {
        ListView list = (ListView) downloads.findViewById(R.id.download_list);
        Await.until(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void rowsShowProgressOrSizeAndATapResumesOrOpens() throws Exception {
        DownloadActivity downloads = openWithDownloads();
        ListView list = rows(downloads, 2);
        DownloadItem pausedRow = row(list, "paused.bin");
        assertEquals("5B/10B", ((TextView) pausedRow.findViewById(R.id.tk)).getText().toString());
        assertEquals(app().getString(R.string.cy), ((TextView) pausedRow.findViewById(R.id.tj)).getText().toString());
        assertEquals(done.length() + "B", ((TextView) row(list, "done.txt").findViewById(R.id.hg)).getText().toString());

        pausedRow.performClick();
        assertTrue(Await.until(() -> row(list, "paused.bin") != null
                && row(list, "paused.bin").findViewById(R.id.hg).isShown()));
        assertEquals("0123456789", new String(Files.readAllBytes(paused.toPath())));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(list, "done.txt").performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(done.getPath(), open.getData().getPath());

        // a download started while the list is open shows, once done, the date that a reload of the list shows
        DownloadManager.startDownload("http://page.example/", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.bin");
        Robolectric.buildService(DownloadService.class, Launch.startedService(DownloadService.class)).create()
                .startCommand(0, 1);
        assertTrue(Await.until(() -> list.getChildCount() == 3 && list.getChildAt(0).findViewById(R.id.ti).isShown()));
        long lastmod = DatabaseUtils.longForQuery(new DownloadDatabaseHelper(app()).getReadableDatabase(),
                "SELECT lastmod FROM downloads ORDER BY _id DESC LIMIT 1", null);
        assertEquals(DateFormatter.formatTime(lastmod),
                ((TextView) list.getChildAt(0).findViewById(R.id.ti)).getText().toString());
    }

    private View menuItem(ListView list, String name, int id) {
        row(list, name).performLongClick();
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void rowMenuRenamesShowsDetailsDeletesAndEditModeDeletesAll() throws Exception {
        DownloadActivity downloads = openWithDownloads();
        ListView list = rows(downloads, 2);
        menuItem(list, "done.txt", R.id.rp).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.e5)).setText("kept.txt");
        rename.findViewById(R.id.ol).performClick();
        ShadowLooper.idleMainLooper();
        File kept = new File(done.getParent(), "kept.txt");
        assertTrue(kept.exists());
        assertTrue(row(list, "kept.txt") != null);

        menuItem(list, "kept.txt", R.id.rr).performClick();
        Intent details = shadowOf(app()).getNextStartedActivity();
        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, details).setup().get();
        assertEquals(kept.getPath(), ((TextView) detail.findViewById(R.id.detail_path)).getText().toString());

        menuItem(list, "kept.txt", R.id.rn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        rows(downloads, 1);
        assertTrue(Await.until(() -> !kept.exists()));

        downloads.findViewById(R.id.pt).performClick();
        downloads.findViewById(R.id.nq).performClick();
        assertTrue(downloads.findViewById(R.id.nr).isEnabled());
        downloads.findViewById(R.id.nr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        rows(downloads, 0);
        assertFalse(paused.exists());
        assertTrue(downloads.findViewById(R.id.download_empty).isShown());
    }
}
