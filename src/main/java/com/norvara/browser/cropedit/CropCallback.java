package com.norvara.browser.cropedit;

import android.graphics.Bitmap;

/**
 * Told by CropView when cropping is cancelled or done with the cropped bitmap.
 */
public interface CropCallback {
    void onCropCancel();

    void onCropDone(Bitmap bitmap);
}
