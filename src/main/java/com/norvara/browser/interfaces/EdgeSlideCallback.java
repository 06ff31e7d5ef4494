package com.norvara.browser.interfaces;

/**
 * Edge swipe of a page: the touch starts and ends, and the back (left) or forward (right) arrow follows the finger.
 */
public interface EdgeSlideCallback {

    void onSlideStart(float x, float y);

    void onSlideEnd(float x, float y);

    void previewLeftSlide(float xoffset);

    void previewRightSlide(float xoffset);

    void resetEdgeViews();
}
