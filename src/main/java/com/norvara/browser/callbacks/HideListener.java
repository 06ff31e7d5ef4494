package com.norvara.browser.callbacks;

public interface HideListener {

    /**
     * The search page has closed.
     */
    void onHide();
}
