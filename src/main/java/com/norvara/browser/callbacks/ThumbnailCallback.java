/*
 * Delivers one thumbnail Bitmap per call to the receiver.
 */
package com.norvara.browser.callbacks;

import android.graphics.Bitmap;

public interface ThumbnailCallback {

    void onThumbnail(Bitmap thumbnail);
}
