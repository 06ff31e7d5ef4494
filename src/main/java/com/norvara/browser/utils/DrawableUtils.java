package com.norvara.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Writes a drawable resource into a file that other apps can read (e.g. as a shared image).
 */
public class DrawableUtils {

    /**
     * Saves the drawable as a PNG in the app's external files folder, named after the resource,
     * and returns its path. An existing file is kept unless overwrite is true.
     */
    public static String saveToFile(Context context, int resId, boolean overwrite) {
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir, context.getResources().getResourceEntryName(resId) + ".png");
        if (overwrite || !file.exists()) {
            Bitmap bitmap = BitmapUtils.decodeResource(context, resId);
            FileSizeFormatter.saveBitmap(bitmap, dir.getPath(), file.getName());
        }
        return file.getPath();
    }
}
