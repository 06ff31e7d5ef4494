package com.norvara.browser.listener;

/**
 * Told by VideoPlayerManager when the inline video pauses, when mobile-data playback is declined
 * and when playback ends.
 */
public interface VideoStateListener {
    void onPause();

    void onCancel();

    void onStateChanged();
}
