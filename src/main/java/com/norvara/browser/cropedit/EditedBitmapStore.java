package com.norvara.browser.cropedit;

import android.graphics.Bitmap;

/**
 * The bitmap being edited, handed from the share dialog and the page menus to CropEditActivity,
 * which replaces it with each crop or mosaic result.
 */
public class EditedBitmapStore {
    private static Bitmap bitmap;

    public static void setBitmap(Bitmap edited) {
        bitmap = edited;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void clear() {
        bitmap = null;
    }
}
