package com.norvara.browser.downcenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Test helper: the device's media store as one SQLite "files" table (Robolectric has none). The images
 * URI sees the rows of media_type 1, a trailing number selects a row by id; a new path moves a row to the
 * bucket of its folder; thumbnails are never found.
 */
public class MediaDb extends ContentProvider {
    private SQLiteDatabase db;

    public static MediaDb install() {
        return Robolectric.buildContentProvider(MediaDb.class).create("media").get();
    }

    /** Adds the file (which must exist) as a row of the given media type in the folder's bucket. */
    public long add(File file, int mediaType, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", file.getParent().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("media_type", mediaType);
        values.put("mime_type", mime);
        return db.insert("files", null, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT, media_type INTEGER, mime_type TEXT)");
        return true;
    }

    private String where(Uri uri, String selection) {
        String where = selection == null ? "1" : "(" + selection + ")";
        if (uri.getPath().contains("/images/")) {
            where += " AND media_type=1";
        }
        String last = uri.getLastPathSegment();
        return last.matches("\\d+") ? where + " AND _id=" + last : where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getPath().contains("thumbnails")) {
            return new MatrixCursor(projection);
        }
        return db.query("files", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (values.containsKey("_data")) {
            File parent = new File(values.getAsString("_data")).getParentFile();
            values.put("bucket_id", parent.getPath().hashCode());
            values.put("bucket_display_name", parent.getName());
        }
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
