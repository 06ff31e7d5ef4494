package com.norvara.browser.callbacks;

public interface PlaybackCallback {

    // State changed to play.
    void onPlay();

    // State changed to pause.
    void onPause();
}
