/*
 * Keeps the finished-download history bounded by pruning old rows on a background thread. The
 * constructor starts a cleanup thread at once, and onDownloadEvent starts it again on every 250th
 * call. startCleanupThread is synchronized and skips the launch while an earlier thread is still
 * alive, so these paths never run two prunes at once. The prune queries the downloads content
 * provider and deletes the surplus rows one id at a time.
 */
package com.norvara.browser.downcenter_structure;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.norvara.browser.downcenter_structure.Downloads.DownloadContract;

import java.io.File;

class DownloadSettings {

    private static final long MAX_DOWNLOAD_CACHE_SIZE = 200 * 1024 * 1024; // 200 MB

    private static long lastRunTime = 0;

    private static long maxCacheSize = MAX_DOWNLOAD_CACHE_SIZE;

    final private File externalDir;

    final private File filesDir;

    private final Context context;

    private int pendingCount = 0;

    private int triggerCount = 0;

    private Thread cleanupThread = null;

    /**
     * DownloadSettings构造器
     * @param context
     */
    public DownloadSettings(Context context) {
        this.context = context;
        this.externalDir = Environment.getExternalStorageDirectory();
        this.filesDir = context.getFilesDir();
        startCleanupThread();
    }

    /**
     * The alive check and the assignment of cleanupThread happen under this object's monitor, so a
     * call made while a prune is running does nothing.
     */
    private synchronized void startCleanupThread() {
        if (cleanupThread == null || !cleanupThread.isAlive()) {
            cleanupThread = new Thread() {
                @Override
                public void run() {
                    cleanOldDownloads();
                }
            };
            cleanupThread.start();
        }
    }

    /**
     * Deletes the oldest finished downloads (status >= 200) so that
     * no more than 1000 of them remain.
     */
    private void cleanOldDownloads() {
        Cursor cursor = null;
        try {
            // Rows come back sorted by lastmod ascending, so the cursor reaches the oldest
            // finished downloads first, and those are the rows deleted.
            cursor = context.getContentResolver().query(DownloadContract.CONTENT_URI,
                    new String[] { "_id" },
                    "status >= '200'", null, "lastmod");
            if (cursor == null) {
                return;
            }

            if (!cursor.moveToFirst()) {
                return;
            }

            int idColumn = cursor.getColumnIndexOrThrow("_id");
            // Example: 1250 finished rows give a count of 250, so the first 250 ids in lastmod
            // order are deleted and 1000 remain. With 1000 or fewer rows the count is at most 0
            // and nothing is deleted.
            int count = cursor.getCount() - 1000;
            while (count > 0) {
                context.getContentResolver().delete(
                        ContentUris.withAppendedId(
                                DownloadContract.CONTENT_URI,
                                cursor.getLong(idColumn)), null, null);
                count--;
                // Ends early if the cursor runs out before the count reaches zero.
                if (!cursor.moveToNext()) {
                    return;
                }
            }
        } catch (SQLiteException ex) {
            // An SQLite error ends the prune quietly, while any other Throwable is printed; the
            // finally block closes the cursor on every path.
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }  catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Restarts the cleanup every 250 calls.
     */
    synchronized void onDownloadEvent() {
        // Example: calls 250, 500 and 750 each start a prune. The counter is changed under the
        // same lock that startCleanupThread uses.
        triggerCount++;
        if (triggerCount % 250 == 0) {
            startCleanupThread();
        }
    }
}
