package com.norvara.browser.callbacks;

public interface ActionCallback {

    // Called when current data triggered.
    void onTriggered();
}
