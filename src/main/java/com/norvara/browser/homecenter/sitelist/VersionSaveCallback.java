package com.norvara.browser.homecenter.sitelist;

import com.norvara.browser.kklibrary.callback.ResultCallback;

class VersionSaveCallback extends ResultCallback<Void> {
    final VersionUpdateRunnable updateRunnable;

    VersionSaveCallback(VersionUpdateRunnable updateRunnable) {
        this.updateRunnable = updateRunnable;
    }

    @Override
    public void onSuccess(Void aVoid) throws Exception {}
}
