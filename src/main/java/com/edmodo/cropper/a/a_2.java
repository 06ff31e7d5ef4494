package com.edmodo.cropper.a;

import android.graphics.Bitmap;

/**
 * The image editor as its mosaic panel sees it: the panel turns the editor's mosaic undo on or off,
 * and the editor hands out its painted bitmap.
 */
public interface a_2 {
    void a(boolean enabled);

    Bitmap b();
}
