package com.norvara.browser.menu;

import com.norvara.browser.callbacks.RecordCallback;
import com.norvara.browser.downcenter.DownloadManager;

//下载的回调类
public class DownloadRecordCallback implements RecordCallback {
    @Override
    public void onRecordSaved(String url, String userAgent, String contentDisposition,
                              String mimetype, String contentLength, String downSuffix, long flags) {
        DownloadManager.startDownload(downSuffix, url, null, userAgent, contentDisposition, mimetype,
                Long.parseLong(contentLength));
    }
}
