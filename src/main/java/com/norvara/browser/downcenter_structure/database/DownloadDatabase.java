package com.norvara.browser.downcenter_structure.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Pair;

import com.norvara.browser.downcenter_structure.DownloadInfo;
import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.downcenter_structure.DownloadStatusUtils;
import com.norvara.browser.downcenter_structure.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The download rows of download_db (DownloadDatabaseHelper). Queries and writes run on the database
 * thread (ThreadPool 1) and answer there, or on the Handler given; updateInfo, reset and remove work at
 * once and are called on the database thread.
 */
public class DownloadDatabase {
    private static DownloadDatabase instance;
    private DownloadDatabaseHelper helper;

    public interface QueryListCallback {
        void onResult(ArrayList<DownloadItemInfo> downloads);
    }

    public interface IdCallback {
        void onResult(long id);
    }

    public interface StatusCallback {
        void onStatus(boolean success, long id, int status);
    }

    public interface UpdateCallback {
        void onUpdate(boolean success, long id);
    }

    public static synchronized DownloadDatabase getInstance() {
        if (instance == null) {
            instance = new DownloadDatabase();
        }
        return instance;
    }

    public void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new DownloadDatabaseHelper(context);
    }

    public void post(Runnable runnable) {
        ThreadPool.post(1, runnable);
    }

    public void queryAll(QueryListCallback callback) {
        queryAll(callback, null);
    }

    public void queryAll(final QueryListCallback callback, final Handler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<DownloadItemInfo> downloads = readAll();
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(downloads);
                    }
                });
            }
        });
    }

    /** Inserts a new download (DownloadIdHolder.toContentValues) with its request headers; answers its id. */
    public void queryIdentity(final ContentValues request, final IdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues(request);
                List<String> headers = new ArrayList<String>();
                for (String key : request.keySet()) {
                    if (key.startsWith("http_header_")) {
                        headers.add(request.getAsString(key));
                        values.remove(key);
                    }
                }
                values.put("status", 190);
                values.put("control", 0);
                values.put("current_bytes", 0);
                values.put("total_bytes", -1);
                values.put("lastmod", System.currentTimeMillis());
                SQLiteDatabase db = helper.getWritableDatabase();
                long id = db.insert("downloads", null, values);
                for (String header : headers) {
                    int colon = header.indexOf(':');
                    ContentValues row = new ContentValues();
                    row.put("download_id", id);
                    row.put("header", header.substring(0, colon).trim());
                    row.put("value", header.substring(colon + 1).trim());
                    db.insert("request_headers", null, row);
                }
                callback.onResult(id);
            }
        });
    }

    public void setStatus(long id, int status) {
        setStatus(id, status, null, null);
    }

    public void setStatus(final long id, final int status, final StatusCallback callback, final Handler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("status", status);
                values.put("lastmod", System.currentTimeMillis());
                final boolean success = write(id, values);
                if (callback != null) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onStatus(success, id, status);
                        }
                    });
                }
            }
        });
    }

    public void update(long id, ContentValues values) {
        update(id, values, null, null);
    }

    public void update(long id, ContentValues values, UpdateCallback callback) {
        update(id, values, callback, null);
    }

    public void update(final long id, final ContentValues values, final UpdateCallback callback,
            final Handler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                final boolean success = write(id, values);
                if (callback != null) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onUpdate(success, id);
                        }
                    });
                }
            }
        });
    }

    /** Loads the row and its request headers into the engine's DownloadInfo. */
    public void updateInfo(long id, DownloadInfo info) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("downloads", null, "_id=?", args(id), null, null, null);
        try {
            if (cursor.moveToFirst()) {
                info.url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                info.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file"));
                info.mediaType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                info.referer = cursor.getString(cursor.getColumnIndexOrThrow("referer"));
                info.cookies = cursor.getString(cursor.getColumnIndexOrThrow("cookiedata"));
                info.etag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
                info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                info.currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                info.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                info.retryAttempts = cursor.getInt(cursor.getColumnIndexOrThrow("numfailed"));
                info.lastRetryTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
                info.allowedNetworkTypes = cursor.getInt(cursor.getColumnIndexOrThrow("allowed_network_types"));
                info.sizeLimitMode = cursor.getInt(cursor.getColumnIndexOrThrow("bypass_recommended_size_limit"));
            }
        } finally {
            cursor.close();
        }
        info.requestHeaders.clear();
        cursor = db.query("request_headers", new String[] {"header", "value"}, "download_id=?", args(id),
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                info.requestHeaders.add(Pair.create(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        if (info.cookies != null) {
            info.requestHeaders.add(Pair.create("Cookie", info.cookies));
        }
        if (info.referer != null) {
            info.requestHeaders.add(Pair.create("Referer", info.referer));
        }
    }

    /** Clears what the last transfer left in the row (its ETag and error). */
    public void reset(long id) {
        ContentValues values = new ContentValues();
        values.putNull("etag");
        values.putNull("errorMsg");
        write(id, values);
    }

    public void remove(long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("request_headers", "download_id=?", args(id));
        db.delete("downloads", "_id=?", args(id));
    }

    private boolean write(long id, ContentValues values) {
        return helper.getWritableDatabase().update("downloads", values, "_id=?", args(id)) > 0;
    }

    private ArrayList<DownloadItemInfo> readAll() {
        ArrayList<DownloadItemInfo> downloads = new ArrayList<DownloadItemInfo>();
        Cursor cursor = helper.getReadableDatabase().query("downloads", null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                DownloadItemInfo item = new DownloadItemInfo();
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                item.mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                item.mUrl = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                item.mReferer = cursor.getString(cursor.getColumnIndexOrThrow("referer"));
                item.mMediaType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                item.mFilePath = cursor.getString(cursor.getColumnIndexOrThrow("file"));
                item.mCookie = cursor.getString(cursor.getColumnIndexOrThrow("cookiedata"));
                item.mUserAgent = cursor.getString(cursor.getColumnIndexOrThrow("useragent"));
                item.mStatus = DownloadStatusUtils.getCategory(status);
                item.mReason = DownloadStatusUtils.mapHttpStatus(status);
                item.mContinuingState = cursor.getInt(cursor.getColumnIndexOrThrow("continuing_state"));
                item.mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                item.mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                item.mDate = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
                item.mFinishDate = item.mDate;
                downloads.add(item);
            }
        } finally {
            cursor.close();
        }
        return downloads;
    }

    private static String[] args(long id) {
        return new String[] {String.valueOf(id)};
    }

    private static void deliver(Handler handler, Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
