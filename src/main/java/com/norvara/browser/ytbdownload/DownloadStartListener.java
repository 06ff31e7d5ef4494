/*
 * Notified when the user starts a download from a listed item.
 */
package com.norvara.browser.ytbdownload;

public interface DownloadStartListener {
    void onDownloadStarted();
}
