package com.norvara.browser.downcenter_structure.listener;

import com.norvara.browser.downcenter_structure.DownloadItemInfo;

import java.util.ArrayList;

/**
 * What the download engine (DownloadTaskManager) tells the download center: the list, new and removed
 * downloads, status (category and reason), progress and whether a download can go on from where it stopped.
 */
public interface DownloadStatusListener {
    void onListLoaded(ArrayList<DownloadItemInfo> downloads);

    void onStatusUpdated(long id, int status, int reason);

    void onProgressChanged(long id, long currentBytes, long totalBytes, long speed);

    void onTaskCompleted(boolean success, long id, DownloadItemInfo download);

    void onTasksRemoved(boolean success, long[] ids);

    void onDownloadsChanged();

    void setContinuingState(long id, int enabled);
}
