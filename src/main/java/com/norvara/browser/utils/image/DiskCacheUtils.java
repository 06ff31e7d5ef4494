package com.norvara.browser.utils.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Location of the on-disk bitmap cache.
 */
public class DiskCacheUtils {

    /** name inside the external cache folder when external storage is mounted, else the internal one. */
    public static File getDiskCacheDir(Context context, String name) {
        File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return new File(cache != null ? cache : context.getCacheDir(), name);
    }
}
