/*
 * Runs after a new site list and version have been saved: it rebuilds the home tiles from the new
 * site info and then posts SyncHomeSiteEvent.
 */
package com.norvara.browser.homecenter.sitelist;

import com.norvara.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.norvara.browser.kklibrary.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

class VersionSaveCallback extends ResultCallback<Void> {
    final VersionUpdateRunnable updateRunnable;

    VersionSaveCallback(VersionUpdateRunnable updateRunnable) {
        this.updateRunnable = updateRunnable;
    }

    @Override
    public void onSuccess(Void aVoid) throws Exception {
        updateRunnable.callback.manager.updateSiteInfos();
        EventBus.getDefault().post(new SyncHomeSiteEvent());
    }
}
