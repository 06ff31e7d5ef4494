/*
 * Declares showing and hiding a custom fullscreen View with WebChromeClient's CustomViewCallback,
 * returning the current custom view and a default poster Bitmap, and dismissing video.
 */
package com.norvara.browser.callbacks;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

public interface FullscreenVideoHandler {

    View getCustomView();

    Bitmap getDefaultPoster();

    void hideCustomView();

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void dismissVideo();
}
