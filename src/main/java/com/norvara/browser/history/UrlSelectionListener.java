package com.norvara.browser.history;

/**
 * Told when a url of a list is picked to be put into the input.
 */
public interface UrlSelectionListener {

    void onUrlSelected(String url);
}
