package com.norvara.browser.downcenter_structure.listener;

import com.norvara.browser.downcenter_structure.DownloadItemInfo;

import java.util.ArrayList;

/** A screen that follows the downloads (DownloadCenter.addListener); called on the download center's thread. */
public interface DownloadObserver {
    void onListChanged(ArrayList<DownloadItemInfo> items);

    void onItemAdded(boolean success, long id, DownloadItemInfo item);

    void onItemsRemoved(boolean success, long[] ids);

    void onStatusChanged(long id, int status, int reason);

    void onProgressChanged(long id, long currentBytes, long totalBytes, long speed);
}
