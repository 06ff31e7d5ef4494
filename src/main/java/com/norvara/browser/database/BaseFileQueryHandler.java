package com.norvara.browser.database;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

/**
 * Media-store changes for files that were deleted, renamed or moved on disk, made in the background;
 * the results come back in the onXComplete callbacks.
 */
public class BaseFileQueryHandler extends AsyncQueryHandler {

    public BaseFileQueryHandler(Context context) {
        super(context.getContentResolver());
    }

    /** Drops the entries of a deleted folder and of all it held. */
    public void deleteByPath(String path) {
        startDelete(2, null, MediaStore.Files.getContentUri("external"), "_data=? OR _data LIKE ?",
                new String[]{path, path + "/%"});
    }

    /** Points the entry of a renamed or moved file at its new path and name. */
    public void updateRenamedPath(String name, String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        startUpdate(1, null, MediaStore.Files.getContentUri("external"), values, "_data=?", new String[]{oldPath});
    }
}
