package com.norvara.browser.callbacks;

public interface PanelController {

    /**
     * Create current panel.
     */
    void onCreatePanel();

    /**
     * Resume current panel.
     */
    void onResumePanel();

    /**
     * Clear current panel.
     */
    void onClearPanel();

    /**
     * Destroy current panel.
     */
    void onDestroyPanel();
}
