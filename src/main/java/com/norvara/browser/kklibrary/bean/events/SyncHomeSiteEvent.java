/*
 * Data-free event whose class alone identifies it.
 */
package com.norvara.browser.kklibrary.bean.events;

public class SyncHomeSiteEvent {
    public SyncHomeSiteEvent() {
    }
}
