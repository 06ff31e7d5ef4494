package com.norvara.browser.interfaces;

/**
 * Told when an edge swipe starts and when it is settled.
 */
public interface SlideListener {

    void onSlideStarted();

    void onSlideFinished();
}
