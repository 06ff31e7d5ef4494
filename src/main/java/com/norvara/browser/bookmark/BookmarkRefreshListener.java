package com.norvara.browser.bookmark;

/**
 * Told when the bookmarks have changed and should be shown again.
 */
public interface BookmarkRefreshListener {

    void refresh(boolean changed);
}
