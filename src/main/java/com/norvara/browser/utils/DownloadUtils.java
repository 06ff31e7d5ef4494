package com.norvara.browser.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media store lookups for downloaded files.
 */
public class DownloadUtils {

    /** The path of the thumbnail that the media store keeps for the video with this id, or null. */
    public static String getDownloadPath(Context context, long id) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(id)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
