package com.norvara.browser.downcenter_structure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter_structure.listener.DownloadObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: a DownloadObserver that records what the download center tells it, and the rows of download_db. */
class Recorder implements DownloadObserver {
    /** Last (category, reason) per download. */
    final Map<Long, int[]> status = new ConcurrentHashMap<>();
    final List<Long> added = new CopyOnWriteArrayList<>();
    final List<Long> removed = new CopyOnWriteArrayList<>();
    /** Current bytes of each progress report. */
    final List<Long> progress = new CopyOnWriteArrayList<>();
    volatile ArrayList<DownloadItemInfo> list;

    @Override
    public void onListChanged(ArrayList<DownloadItemInfo> items) {
        list = items;
    }

    @Override
    public void onItemAdded(boolean success, long id, DownloadItemInfo item) {
        added.add(id);
    }

    @Override
    public void onItemsRemoved(boolean success, long[] ids) {
        for (long id : ids) {
            removed.add(id);
        }
    }

    @Override
    public void onStatusChanged(long id, int category, int reason) {
        status.put(id, new int[] {category, reason});
    }

    @Override
    public void onProgressChanged(long id, long currentBytes, long totalBytes, long speed) {
        progress.add(currentBytes);
    }

    int category(long id) {
        int[] s = status.get(id);
        return s == null ? 0 : s[0];
    }

    /** The columns of a download_db row, or null when it is gone. */
    static String[] row(long id, String... columns) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(KKApp.getAppContext().getDatabasePath("download_db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.query("downloads", columns, "_id=?", new String[] {String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = cursor.getString(i);
            }
            return values;
        } finally {
            db.close();
        }
    }
}
