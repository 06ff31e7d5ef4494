package com.norvara.browser.kklibrary.bean.events;

/**
 * A site of a site list was added to the home page: its row (position) leaves the list.
 */
public class SyncSiteItemHideEvent {
    private final int position;

    public SyncSiteItemHideEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
