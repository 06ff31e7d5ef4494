/*
 * Receives a position as a pair of float x and y coordinates.
 */
package com.norvara.browser.callbacks;

public interface PositionCallback {

    void onPosition(float x, float y);
}
