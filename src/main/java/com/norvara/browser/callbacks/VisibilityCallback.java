package com.norvara.browser.callbacks;

public interface VisibilityCallback {

    // For showing current data.
    void onShow();

    // For hiding current data.
    void onHide();
}
