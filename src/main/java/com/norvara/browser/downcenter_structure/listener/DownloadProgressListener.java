package com.norvara.browser.downcenter_structure.listener;

/** Hears each change of a download's status code (DownloadInfo.setStatus). */
public interface DownloadProgressListener {
    void onStatusChanged(long id, int status);
}
