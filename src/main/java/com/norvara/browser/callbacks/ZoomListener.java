package com.norvara.browser.callbacks;

public interface ZoomListener {
    /**
     * Zoom in.
     *
     * @param scaleFactor Zoom factor.
     */
    void onZoomIn(float scaleFactor);

    /**
     * Zoom out.
     *
     * @param scaleFactor Zoom factor.
     */
    void onZoomOut(float scaleFactor);

    /**
     * Zoom in at.
     *
     * @param xFocus X focus.
     * @param yFocus Y focus.
     */
    void onZoomInAt(float xFocus, float yFocus);

    /**
     * Zoom out at.
     *
     * @param xFocus X focus.
     * @param yFocus Y focus.
     */
    void onZoomOutAt(float xFocus, float yFocus);

    /**
     * On zoom reset.
     */
    void onZoomReset();
}
