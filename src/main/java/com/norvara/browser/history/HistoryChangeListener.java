package com.norvara.browser.history;

/**
 * Told on the main thread when the history store changes: 24 = the history, 25 = the often-visited list.
 */
public interface HistoryChangeListener {

    void onDataChanged(int reason);
}
