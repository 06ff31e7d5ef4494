package com.norvara.browser.callbacks;

public interface StateCallback {

    // State changed to idle.
    void onIdle();

    // State changed to busy.
    void onBusy();

    // State changed to error.
    void onError();
}
