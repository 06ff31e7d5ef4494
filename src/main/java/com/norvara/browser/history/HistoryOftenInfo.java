package com.norvara.browser.history;

/**
 * An often-visited page of the search page's list.
 */
public class HistoryOftenInfo {
    private String title;
    private String url;

    public HistoryOftenInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTheTitle() {
        return title;
    }

    public String getTheUrl() {
        return url;
    }
}
