package com.norvara.browser.callbacks;

public interface BrowserControl {

    // Back history navigation.
    void goBack();

    // Forward history navigation.
    void goForward();

    // Reload current page.
    void reload();

    // Stop refreshing.
    void stop();

    //Check current page whether at the top of the history.
    boolean canGoBack();
}
