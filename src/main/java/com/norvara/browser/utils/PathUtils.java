package com.norvara.browser.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Turns a path into a drawable.
 */
public class PathUtils {

    /** The image file at path as a drawable (a BitmapDrawable), or null when it can't be read. */
    public static Drawable getResourcePath(Context context, String path) {
        return Drawable.createFromPath(path);
    }
}
