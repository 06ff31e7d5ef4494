package com.norvara.browser.callbacks;

public interface RecordCallback {

    // Callback the new saved download item.
    void onRecordSaved(String uri, String title, String url, String dst, String privacy, String filename, long firstLaunch);
}
