package com.norvara.browser.downcenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvara.browser.bean.DownloadInfo;
import com.norvara.browser.downcenter_structure.DownloadCenter;
import com.norvara.browser.downcenter_structure.DownloadIdHolder;
import com.norvara.browser.downcenter_structure.DownloadLauncher;

/**
 * Takes the requests of DownloadManager: sets the engine's Wi-Fi-only flag and starts a DownloadLauncher
 * (which asks for the name first, except for images).
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("DownloadInfo")) {
            DownloadCenter.getInstance().active = intent.getBooleanExtra("key_only_wifi_download", false);
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("DownloadInfo");
            DownloadIdHolder holder = new DownloadIdHolder(info.getUrl(), info.getMimetype(), info.getPageUrl(),
                    info.getCookies(), info.getUserAgent());
            new DownloadLauncher(this, holder, info.getUserAgent(), info.getUrl(), info.getMimetype(),
                    info.getContentDisposition(), info.getContentLength(), info.getPageUrl(),
                    !"image".equals(intent.getStringExtra("type"))).start();
        }
        return START_NOT_STICKY;
    }
}
