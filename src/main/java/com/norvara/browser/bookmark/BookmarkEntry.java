package com.norvara.browser.bookmark;

/**
 * A bookmark; checked marks it in the list's edit mode and is not stored.
 */
public class BookmarkEntry {
    public int id;
    public String title;
    public String url;
    public transient boolean checked;

    public BookmarkEntry() {
    }

    public BookmarkEntry(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
