package com.norvara.browser.history;

/**
 * A visited page of the history list; selected marks it in edit mode.
 */
public class HistoryRecord {
    public String url;
    public String title;
    public long time;
    public boolean selected;

    public HistoryRecord(String url, String title, long time) {
        this.url = url;
        this.title = title;
        this.time = time;
    }
}
