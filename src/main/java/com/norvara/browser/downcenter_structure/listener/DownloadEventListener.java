package com.norvara.browser.downcenter_structure.listener;

/** Stores a download's new status, and hears whether its server takes byte ranges. */
public interface DownloadEventListener {
    void onStatusChangedAsync(long id, int status);

    void setContinuingState(long id, int enabled);
}
