/*
 * Forwards the web view's full-screen video callbacks to the FullscreenVideoHelper singleton,
 * which the constructor sets up with the given context. The constructor must run before the other
 * methods use the helper. Because the helper is a singleton, all instances share its state.
 */
package com.norvara.browser.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

import com.norvara.browser.callbacks.FullscreenVideoHandler;
import com.norvara.browser.video.FullscreenVideoHelper;

/**
 * Handle video view.
 */
public class VideoViewController implements FullscreenVideoHandler {

    public VideoViewController(Context context) {
        FullscreenVideoHelper.getInstance().init(context);
    }

    @Override
    public View getCustomView() {
        return FullscreenVideoHelper.getInstance().getPlaceholder();
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The helper takes both the video view and the web view's callback.
        FullscreenVideoHelper.getInstance().enterFullscreen(view, callback);
    }

    @Override
    public void hideCustomView() {
        FullscreenVideoHelper.getInstance().exitFullscreen();
    }

    @Override
    public Bitmap getDefaultPoster() {
        return FullscreenVideoHelper.getInstance().getPoster();
    }

    @Override
    public void dismissVideo() {
        // Releases the shared helper, which other instances also use.
        FullscreenVideoHelper.getInstance().release();
    }
}
