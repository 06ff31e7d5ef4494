package com.norvara.browser.callbacks;

public interface OpenCloseListener {

    /**
     * Open UI.
     */
    void onOpen();

    /**
     * Close UI.
     */
    void onClose();
}
