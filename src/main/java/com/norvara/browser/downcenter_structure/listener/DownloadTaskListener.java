package com.norvara.browser.downcenter_structure.listener;

/** Hears the bytes a download worker has fetched. */
public interface DownloadTaskListener {
    void onProgressUpdated(long downloadId, long currentBytes, long totalBytes, long speed);
}
