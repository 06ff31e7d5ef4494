/*
 * Callback that receives the bitmap once an asynchronous image load completes.
 */
package com.norvara.browser.ytbdownload;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
