/*
 * Deletes the download at a given path, then posts a follow-up that removes that path from the
 * activity's list adapter and stores false for it in the download records.
 */
package com.norvara.browser.downcenter;

import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.utils.DownloadUtils;

class DeleteDownloadTask implements Runnable {
    final String path;
    final DownloadActivity activity;

    DeleteDownloadTask(final DownloadActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    class UiUpdateRunnable implements Runnable {
        final DownloadActivity activity;

        UiUpdateRunnable(DownloadActivity activity){
            this.activity = activity;
        }
        @Override
        public void run() {
            this.activity.downloadAdapter.removeItem(path);
            DownloadRecordUtils.putBoolean(DeleteDownloadTask.this.path, false);
            DownloadRecordUtils.commit();
        }
    }

    @Override
    public void run() {
        DownloadUtils.deleteDownload(path);
        // The follow-up is posted only after deleteDownload returns, so the list and record
        // changes come after the deletion.
        TaskRunner.post(new UiUpdateRunnable(this.activity));
    }
}
