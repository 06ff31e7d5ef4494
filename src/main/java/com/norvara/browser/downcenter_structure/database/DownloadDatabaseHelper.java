/*
 * Creates and migrates the SQLite database behind the download list. It holds a downloads table
 * and a request_headers table linked by download_id. On first creation onCreate runs createSchema.
 * On an upgrade from version 1, onUpgrade looks for a legacy table_download_info table, builds the
 * new schema, and copies each legacy row into downloads plus up to three header rows. It then
 * drops the legacy table and hands the copied records to a TaskRunner task that serializes them to
 * .obj files. Downgrades leave the database untouched.
 */
package com.norvara.browser.downcenter_structure.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download_db";

    /**
     * onUpgrade acts only when the stored version is 1; moving from 1 to this value runs the
     * legacy migration.
     */
    private static final int DB_VERSION = 2;

    /**
     * SQLiteOpenHelper calls onCreate or onUpgrade when the database is first opened, comparing
     * the stored version with DB_VERSION.
     */
    public DownloadDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the first entry of values as the null test and writes every entry in values to the rows
     * where that column is null. It then clears values so the next call starts empty. An empty
     * values does nothing.
     */
    private void updateNullColumn(SQLiteDatabase db, ContentValues values) {
        Iterator<Map.Entry<String, Object>> iterator = values.valueSet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            db.update("downloads", values, entry.getKey() + " is null", null);
            values.clear();
        }
    }

    /**
     * The statement is built by plain concatenation; the only names passed in are the constant
     * strings in createSchema.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
    }

    /**
     * Each updateNullColumn call clears values, so the first call sets current_bytes to 0 and the
     * second sets total_bytes to -1 where they are null. The last two calls see an empty values
     * and change nothing.
     */
    private void migrateByteColumns(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("current_bytes", 0);
        updateNullColumn(db, values);
        values.put("total_bytes", -1);
        updateNullColumn(db, values);

        updateNullColumn(db, values);
        updateNullColumn(db, values);
    }

    /**
     * @param db
     */
    private void createDownloadsTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS downloads(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uri TEXT, " +
                    "method INTEGER, " +
                    "entity TEXT, " +
                    "file TEXT, " +
                    "otaupdate BOOLEAN, " +
                    "download_file TEXT, " +
                    "mimetype TEXT, " +
                    "no_system BOOLEAN, " +
                    "viruscheck INTEGER, " +
                    "visibility INTEGER, " +
                    "control INTEGER, " +
                    "status INTEGER, " +
                    "numfailed INTEGER, " +
                    "lastmod BIGINT, " +
                    "notificationextras TEXT, " +
                    "cookiedata TEXT, " +
                    "useragent TEXT, " +
                    "referer TEXT, " +
                    "total_bytes INTEGER, " +
                    "current_bytes INTEGER, " +
                    "continuing_state INTEGER, " +
                    "etag TEXT, " +
                    "scanned BOOLEAN);");
        } catch (SQLException ex) {
            // The SQLException is rethrown unchanged, so a failed creation reaches the
            // SQLiteOpenHelper caller.
            throw ex;
        }
    }

    /**
     * @param db
     */
    private void createRequestHeadersTable(SQLiteDatabase db) {
        // One row per header; download_id holds a downloads _id, though no foreign key is
        // declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS request_headers(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "download_id INTEGER NOT NULL," +
                "header TEXT NOT NULL," +
                "value TEXT NOT NULL" +
                ");");
    }

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so this must run once, on a
     * database where downloads did not exist before. The tables must be created before the columns
     * are added. migrateByteColumns runs between the ADD COLUMN steps.
     */
    void createSchema(SQLiteDatabase db) {
        createDownloadsTable(db);
        createRequestHeadersTable(db);
        addColumn(db, "downloads", "allow_roaming",
                "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "downloads", "allowed_network_types",
                "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "downloads", "is_visible_in_downloads_ui",
                "INTEGER NOT NULL DEFAULT 1");
        addColumn(db, "downloads", "bypass_recommended_size_limit",
          "INTEGER NOT NULL DEFAULT 0");
        migrateByteColumns(db);

        addColumn(db, "downloads", "deleted", "INTEGER NOT NULL DEFAULT 0");

        addColumn(db, "downloads", "errorMsg", "TEXT");

        addColumn(db, "downloads", "allow_metered", "INTEGER NOT NULL DEFAULT 1");

        addColumn(db, "downloads", "allow_write", "BOOLEAN NOT NULL DEFAULT 0");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    /**
     * Overridden so a downgrade keeps the existing data; the SQLiteOpenHelper default would throw
     * instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        // do nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only version 1 is migrated. Any other old version falls to default and leaves the schema
        // as it is.
        switch (oldVersion) {
            case 1:

                final String downloadInfo = "table_download_info";
                Integer count = null;
                Cursor cursor = null;
                try {
                    // Counts sqlite_master entries for the legacy table. count becomes 1 when the
                    // table exists and null when it is absent or the query fails.
                    cursor = db.rawQuery(
                            String.format("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='%s' ", downloadInfo), null);

                    count = cursor.moveToNext() && cursor.getInt(0) > 0 ? 1 : null;

                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    count = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (count == null) {// 表示旧表不存在，只需要把新表建出来即可
                    createSchema(db);
                } else {
                    // Any Exception in this block is swallowed by the catch below, and other
                    // Throwables are printed. onUpgrade then returns normally, keeping whatever
                    // rows were already inserted.
                    try {

                        final List<DownloadItemInfo> infos = new ArrayList<>();

                        // 首先建立对应的新表
                        createSchema(db);

                        // Cursor over the legacy table, copied row by row in the order the query
                        // returns.
                        cursor = db.query(
                                downloadInfo,
                                new String[] {
                                        "pageUrl", "fileName",
                                        "createDate", "destination",
                                        "status", "currentBytes",
                                        "url", "contentDisposition",
                                        "cookies", "userAgent",
                                        "contentLength", "mimetype",
                                        "finishDate" }, null,
                                null, null, null, null);

                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {

                                String pageUrl = cursor.getString(cursor
                                        .getColumnIndex("pageUrl"));
                                cursor.getString(cursor
                                        .getColumnIndex("fileName"));
                                cursor.getLong(cursor
                                        .getColumnIndex("createDate"));

                                String file = cursor.getString(cursor
                                        .getColumnIndex("destination"));

                                int status = cursor
                                        .getInt(cursor.getColumnIndex("status"));
                                // Legacy status 5 is renamed to 8. 8 is the value tested below to
                                // choose the new status and control: 8 gives status 200 and
                                // control 0, and any other value gives status 194 and control 1.
                                if (5 == status) {
                                    status = 8;
                                }
                                long curBytes = cursor.getLong(cursor
                                        .getColumnIndex("currentBytes"));
                                String url = cursor.getString(cursor
                                        .getColumnIndex("url"));

                                cursor.getString(cursor
                                        .getColumnIndex("contentDisposition"));

                                String cookie = cursor.getString(cursor
                                        .getColumnIndex("cookies"));

                                String userAgent = cursor.getString(cursor
                                        .getColumnIndex("userAgent"));

                                long totalSize = cursor.getLong(cursor
                                        .getColumnIndex("contentLength"));

                                String mediaType = cursor.getString(cursor
                                        .getColumnIndex("mimetype"));

                                long finishTime = cursor.getLong(cursor
                                        .getColumnIndex("finishDate"));

                                // The record is also kept in infos for the file-writing task that
                                // runs after the table copy.
                                DownloadItemInfo info = new DownloadItemInfo();
                                info.mUrl = url;
                                info.mReferer = pageUrl;
                                info.mMediaType = mediaType;
                                info.mStatus = status;
                                info.mFilePath = file;
                                info.mCurrentBytes = curBytes;
                                info.mTotalBytes = totalSize;
                                info.mCookie = cookie;
                                info.mUserAgent = userAgent;
                                info.mFinishDate = finishTime;

                                infos.add(info);

                                // Receives the new row _id from insert, which ties the header rows
                                // below to it. insert returns -1 on failure, and the header rows
                                // would then carry -1.
                                long downloadId = 0;
                                ContentValues myValues = new ContentValues();
                                myValues.put("uri", url);
                                myValues.put("method", 0);
                                myValues.put("file", file);
                                myValues.put("mimetype",
                                        mediaType);
                                myValues.put("viruscheck",
                                        -1);
                                myValues.put("visibility",
                                        1);
                                myValues.put("control",
                                        (status == 8 ? 0
                                                : 1));
                                myValues.put("status", (status == 8 ? 200
                                        : 194));
                                myValues.put("numfailed",
                                        0);
                                // finishDate becomes lastmod, the column DownloadSettings sorts by
                                // when pruning old finished downloads.
                                myValues.put("lastmod", finishTime);
                                myValues.put("cookiedata", cookie);
                                myValues.put("useragent", userAgent);
                                myValues.put("referer", pageUrl);
                                if (status == 8) {
                                    myValues.put("total_bytes",
                                            totalSize);
                                } else {
                                    myValues.put("total_bytes",
                                            totalSize);
                                }
                                if (status == 8) {
                                    myValues.put("current_bytes",
                                            curBytes);
                                    myValues.put("continuing_state",
                                            0);
                                    myValues.put("allow_roaming", 1);
                                    myValues.put("allowed_network_types",
                                            -1);
                                    myValues.put("is_visible_in_downloads_ui",
                                            1);
                                    myValues.put("bypass_recommended_size_limit",
                                            0);
                                    myValues.put("deleted", 0);
                                    myValues.put("allow_metered", 1);
                                    myValues.put("allow_write", 0);
                                    downloadId = db.insert(
                                            "downloads", null,
                                            myValues);
                                } else {
                                    myValues.put("current_bytes",
                                            curBytes);
                                    myValues.put("continuing_state",
                                            0);
                                    myValues.put("allow_roaming", 1);
                                    myValues.put("allowed_network_types",
                                            -1);
                                    myValues.put("is_visible_in_downloads_ui",
                                            1);
                                    myValues.put("bypass_recommended_size_limit",
                                            0);
                                    myValues.put("deleted", 0);
                                    myValues.put("allow_metered", 1);
                                    myValues.put("allow_write", 0);

                                    downloadId = db.insert(
                                            "downloads", null,
                                            myValues);
                                }

                                // Adds up to three request_headers rows, one each for a non-empty
                                // User-Agent, cookie and Referer, all tied to downloadId.
                                myValues = new ContentValues();
                                if (!TextUtils.isEmpty(userAgent)) {
                                    myValues.put("download_id", downloadId);
                                    myValues.put("header", "User-Agent");
                                    myValues.put("value", userAgent);
                                    db.insert("request_headers", null, myValues);
                                }
                                if (!TextUtils.isEmpty(cookie)) {
                                    myValues = new ContentValues();
                                    myValues.put("download_id", downloadId);
                                    myValues.put("header", "cookie");
                                    myValues.put("value", cookie);
                                    db.insert("request_headers", null, myValues);
                                }

                                if (!TextUtils.isEmpty(pageUrl)) {
                                    myValues = new ContentValues();
                                    myValues.put("download_id", downloadId);
                                    myValues.put("header", "Referer");
                                    myValues.put("value", pageUrl);
                                    db.insert("request_headers", null, myValues);
                                }

                            }
                        }

                        // 最后把旧表删除
                        db.execSQL("DROP TABLE IF EXISTS " + downloadInfo);

                        // 这里需要把相关的obj补齐
                        TaskRunner.execute(new Runnable() {

                            @Override
                            public void run() {
                                // Runs the serialization on TaskRunner. It writes one
                                // DownloadItemInfo per copied record to saveDir plus file name
                                // plus .obj.
                                if (infos != null && infos.size() > 0) {
                                    for (int i = 0; i < infos.size(); i++) {
                                        DownloadItemInfo info = infos.get(i);
                                        // A null record or one with no file path is skipped.
                                        if (info == null
                                                || TextUtils.isEmpty(info.mFilePath)) {
                                            continue;
                                        }

                                        String saveName = null;
                                        String saveDir = null;
                                        try {
                                            // The .obj name uses the last path segment of the
                                            // legacy destination. The directory comes from
                                            // DownloadPathManager and is used only if it exists.
                                            File file = new File(info.mFilePath);
                                            saveName = file.getName();

                                            String baseSaveDir = DownloadPathManager.getInstance()
                                                    .getObjDir();

                                            if (null != baseSaveDir) {
                                                File dir = new File(baseSaveDir);
                                                if (dir.exists()) {
                                                    saveDir = baseSaveDir;
                                                }
                                            }
                                        } catch (Exception e) {
                                            // just ignore it
                                            continue;
                                        }

                                        // A record is skipped when either the name or an existing
                                        // directory is missing.
                                        if (null == saveName || null == saveDir) {
                                            continue;
                                        }

                                        // The path is a plain concatenation, so saveDir must end
                                        // with a separator for the file to land inside it.
                                        // Example: a dir of dl/ and a file a.apk give
                                        // dl/a.apk.obj. DownloadItemInfo must be serializable; a
                                        // failed write is caught and printed.
                                        // 声明要存到某个空间
                                        try (FileOutputStream fileOut = new FileOutputStream(
                                                saveDir + saveName + ".obj");
                                             ObjectOutputStream objectOut = new ObjectOutputStream(
                                                     fileOut)) {
                                            objectOut.writeObject(info);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        // ignored
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    } finally {
                        try {
                            // This closes the legacy-table cursor assigned by db.query; the
                            // earlier count cursor was already closed above.
                            if(cursor != null){
                                cursor.close();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
