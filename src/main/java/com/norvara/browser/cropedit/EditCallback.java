package com.norvara.browser.cropedit;

import android.graphics.Bitmap;

/**
 * Told by MosaicsView when mosaic editing is cancelled or done with its result.
 */
public interface EditCallback {
    void onEditCancel();

    void onEditDone(Bitmap bitmap);
}
