/*
 * Handles the OK button of the exit dialog. It dismisses the dialog, builds a timestamped PNG path
 * in the download directory and starts the save. The activity is finished only later, by
 * ShareCallback.
 */
package com.norvara.browser.cropedit;

import android.view.View;

import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.manager.DownloadPathManager;

class ShareClickListener implements View.OnClickListener {
    final CropEditActivity activity;
    final CommonDialog dialog;

    ShareClickListener(CropEditActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String path = DownloadPathManager.getInstance().getDownloadPath() + System.currentTimeMillis() + ".png";
        this.activity.shareScreenshot(path, new ShareCallback(this, path));
    }
}
