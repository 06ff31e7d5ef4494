/*
 * Turns a download request into a DownloadInfo and hands it to DownloadService as a started
 * service, together with the user's wifi-only setting. The short overload is for images: it passes
 * no cookies, user agent or disposition, a JPEG type and a zero length.
 */
package com.norvara.browser.downcenter;

import android.content.Intent;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.bean.DownloadInfo;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.DownloadRecordUtils;

public class DownloadManager {


    public static void startDownload(String callerUrl, String url){
        startDownload(callerUrl, url, null, null, null, "image/jpeg", 0);
    }

    public static void startDownload(String callerUrl, String url, String cookies,
                                     String ua, String contentDisposition, String mimeType,
                                     long contentLength){

        // An empty or null user agent falls back to the stored "key_ua" value, which may itself be
        // null.
        if(TextUtils.isEmpty(ua)){
            ua = DownloadRecordUtils.getString("key_ua", null);
        }
        DownloadInfo requestDownloadInfo = new DownloadInfo();
        requestDownloadInfo.setUrl(url);
        requestDownloadInfo.setPageUrl(callerUrl);
        requestDownloadInfo.setCookies(cookies);
        requestDownloadInfo.setUserAgent(ua);
        requestDownloadInfo.setContentDisposition(contentDisposition);
        requestDownloadInfo.setMimetype(mimeType);
        requestDownloadInfo.setContentLength(contentLength);

        Intent service = new Intent(KKApp.getInstance(), DownloadService.class);
        service.putExtra("key_only_wifi_download", SettingsManager.getInstance().isOnlyWifiDownload());
        service.putExtra("DownloadInfo", requestDownloadInfo);
        // Only an exact "image/jpeg" type marks the request as an image download; other image
        // types are sent without the "type" extra.
        if(TextUtils.equals("image/jpeg", mimeType)){
            service.putExtra("type", "image");
        }
        KKApp.getInstance().startService(service);
    }

}
