package com.norvara.browser.callbacks;

public interface HideListener {

    /**
     * On action listener.
     */
    void onAction();
}
