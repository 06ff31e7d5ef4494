/*
 * Asks the update endpoint in the background for the latest app version. When the reply describes
 * a newer build, it stores the build's description, download URL and MD5 in the download record
 * store and then signals the caller. Each field is committed as soon as it is read, and the chain
 * stops at the first empty one, so a reply with no URL still leaves the new description saved. The
 * saved update time is the gate: onNewVersion runs only when the reply's time is nonzero and later
 * than the stored one, so a repeated reply for the same build fires only once.
 */
package com.norvara.browser.update;

import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.common.settings.EngineResourceMap;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.kklibrary.bean.UpdateApkInfo;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.kklibrary.util.RequestParams;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.DownloadRecordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 检查app的升级
 */

public class AppUpdateChecker {

    /**
     * onNewVersion runs inside the response callback at most once per check, and it is never run
     * when the request fails.
     */
    public static  void checkUpdate(final Runnable onNewVersion){
        ApiServiceProxy.getInstance().checkUpdate("appupdate", RequestParams.build(KKApp.getAppContext())).enqueue(new Callback<UpdateApkInfo>() {

            @Override
            public void onResponse(Call<UpdateApkInfo> call, Response<UpdateApkInfo> response) {
                // Any exception from reading the reply or from the store is swallowed, and fields
                // committed before it stay saved.
                try {
                    UpdateApkInfo info = response.body();
                    if (info != null && info.getData() != null) {
                        int status = info.getUpdateStatus();
                        // Status 0 ends the check with nothing stored, and status 1 is persisted.
                        // Any other value is not saved, but the fields below are still processed.
                        switch (status) {
                            case 0:
                                return;
                            case 1:
                                DownloadRecordUtils.putInt(EngineResourceMap.updateStatusKey, status);
                                DownloadRecordUtils.commit();
                                break;
                            default:
                                break;
                        }

                        String desc = info.getData().getDesc();
                        if (TextUtils.isEmpty(desc)) return;
                        DownloadRecordUtils.putString(EngineResourceMap.descKey, desc);
                        DownloadRecordUtils.commit();

                        String url = info.getData().getUrl();
                        if (TextUtils.isEmpty(url)) return;
                        DownloadRecordUtils.putString(EngineResourceMap.urlKey, url);
                        DownloadRecordUtils.commit();

                        String md5 = info.getData().getMd5();
                        if (TextUtils.isEmpty(md5)) return;
                        DownloadRecordUtils.putString(EngineResourceMap.md5Key, md5);
                        DownloadRecordUtils.commit();

                        long time = info.getData().getUpdateTime();
                        // A zero time never triggers. For example, if 100 is stored and the reply
                        // says 120, then 120 is stored and the caller is notified; a later reply
                        // of 120 again does nothing.
                        if (time != 0 && time > DownloadRecordUtils.getLong(EngineResourceMap.updateLastTimeKey, 0L)) {
                            DownloadRecordUtils.putLong(EngineResourceMap.updateLastTimeKey, time);
                            DownloadRecordUtils.commit();

                            SettingsManager.getInstance().notifyNewVersion();
                            AppConstants.hasShownUpdateTip = false;
                            onNewVersion.run();
                        }
                    }

                } catch (Exception e) {
                    // do nothing
                }
            }

            @Override
            public void onFailure(Call<UpdateApkInfo> call, Throwable t) {

            }

        });
    }
}
