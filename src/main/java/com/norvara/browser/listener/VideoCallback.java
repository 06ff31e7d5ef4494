package com.norvara.browser.listener;

/**
 * Told by VideoPlayerManager on notifyCallback() and when its current video is reset.
 */
public interface VideoCallback {
    void onNotify();

    void onReset();
}
