/*
 * Saves a fetched site list only when its version differs from the one read before the request,
 * writing the type's sites and version row through SiteListManager.saveSiteList.
 */
package com.norvara.browser.homecenter.sitelist;

import android.text.TextUtils;

import com.norvara.browser.kklibrary.bean.SiteList;
import com.norvara.browser.kklibrary.bean.db.SiteListVersion;

class VersionUpdateRunnable implements Runnable {
    final SiteList siteList;
    final SiteListCallback callback;

    VersionUpdateRunnable(SiteListCallback callback, SiteList siteList) {
        this.callback = callback;
        this.siteList = siteList;
    }

    @Override
    public void run() {
        String newVersion = siteList.getSiteListVersion();
        // TextUtils.equals treats two nulls as equal, so an unversioned list with no stored
        // version is skipped; a stored "5" and a fetched "6" trigger a save.
        if (!TextUtils.equals(newVersion, callback.manager.currentVersion)) {
            SiteListVersion siteListVer = new SiteListVersion();
            siteListVer.setType(callback.type);
            siteListVer.setVersion(newVersion);
            callback.manager.saveSiteList(callback.type, siteListVer, siteList, new VersionSaveCallback(this));
        }
    }
}
