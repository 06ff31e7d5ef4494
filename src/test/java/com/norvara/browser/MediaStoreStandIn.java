package com.norvara.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store for the tests (Robolectric's own refuses "_data"): it keeps the paths of the
 * files added to it and answers a query with the "_data" rows given for the selection's argument.
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final List<String> added = new ArrayList<>();
    public static final Map<String, String> rows = new HashMap<>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        added.add(values.getAsString("_data"));
        return Uri.withAppendedPath(uri, String.valueOf(added.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        if (args != null && rows.containsKey(args[0])) {
            cursor.addRow(new Object[]{rows.get(args[0])});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
