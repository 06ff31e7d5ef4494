package com.norvara.browser.history;

/**
 * Told when the history list has been reloaded.
 */
public interface HistoryRefreshListener {

    void onRefresh();
}
