package com.norvara.browser.bookmark;

/**
 * Told of a bookmark row's tap (its url) and of a change of the selection in edit mode.
 */
public interface BookmarkSelectionListener {

    void onSelectionChanged();

    void onItemClicked(String url);
}
