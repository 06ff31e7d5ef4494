package com.norvara.browser.bookmark;

/**
 * Told when the bookmark list has been reloaded.
 */
public interface BookmarkCallback {

    void onRefresh();
}
