package com.norvara.browser.callback;

/**
 * The inline video player as VideoPlayerManager holds it: pause, close, or handle back.
 */
public interface VideoPlayerCallback {
    void pause();

    void close();

    void onBack();
}
