/*
 * Receives paired start and stop notifications, neither of which carries any arguments.
 */
package com.norvara.browser.callbacks;

public interface StartStopListener {

    void onStart();

    void onStop();
}
