package com.norvara.browser.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

import com.norvara.browser.interfaces.VideoViewHandler;
import com.norvara.browser.video.FullscreenVideoHelper;

/**
 * Handle video view.
 */
public class VideoViewController implements VideoViewHandler {

    public VideoViewController(Context context) {
        FullscreenVideoHelper.getInstance().init(context);
    }

    @Override
    public View getVideoView() {
        return FullscreenVideoHelper.getInstance().getPlaceholder();
    }

    @Override
    public void showVideoView(View view, WebChromeClient.CustomViewCallback callback) {
        FullscreenVideoHelper.getInstance().enterFullscreen(view, callback);
    }

    @Override
    public void hideVideoView() {
        FullscreenVideoHelper.getInstance().exitFullscreen();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return FullscreenVideoHelper.getInstance().getPoster();
    }

    @Override
    public void releaseVideo() {
        FullscreenVideoHelper.getInstance().release();
    }
}
