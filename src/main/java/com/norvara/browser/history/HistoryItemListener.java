package com.norvara.browser.history;

/**
 * Told of a history row's tap (its url) and of a change of the selection in edit mode.
 */
public interface HistoryItemListener {

    void onItemClicked(String url);

    void onSelectionChanged();
}
