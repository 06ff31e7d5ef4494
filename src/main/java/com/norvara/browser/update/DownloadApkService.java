/*
 * Downloads a new APK through the system DownloadManager and opens the package installer once the
 * download completes with the expected MD5. Each start command reads the URL and MD5 from the
 * intent, registers the completion receiver once, and hands DownloadTask to TaskRunner.
 * DownloadTask deletes any previous APK, enqueues the request and records its id in the service.
 * The receiver reacts only to the completion broadcast that carries that id, checks the file's
 * MD5, and stops the service whether or not the check passes. onDestroy unregisters the receiver.
 */
package com.norvara.browser.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvara.browser.R;
import com.norvara.browser.core.util.Md5Utils;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;

/**
 * Service for downloading the new APK version.
 */
public class DownloadApkService extends Service {

    /**
     * Written by DownloadTask after enqueueing and compared by the receiver against each
     * completion broadcast. A newer start command replaces it, so only the latest download is
     * acted on.
     */
    private long downloadId;

    private DownloadCompleteReceiver completeReceiver;
    /**
     * Taken from the latest start command. A null or empty value means the installer is never
     * opened.
     */
    private String expectedMd5;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration in onStartCommand, so the receiver does not outlive
        // the service after stopSelf.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getExtras().getString("download_url");
            expectedMd5 = intent.getExtras().getString("download_md5");

            if (url != null) {
                // The null check keeps repeated start commands from registering a second receiver.
                if (completeReceiver == null) {
                    completeReceiver = new DownloadCompleteReceiver(this);
                    registerReceiver(completeReceiver, new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }

                TaskRunner.execute(new DownloadTask(this, url));
            }
        }
        // Restart behavior is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        DownloadCompleteReceiver(DownloadApkService serv) {
            service = serv;
        }
        final DownloadApkService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other apps' downloads raise this broadcast too, so the id match below filters them
            // out.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                if (id == service.downloadId) {
                    // Rebuilds the location the request targets: the external Downloads folder
                    // plus the fixed APK file name that DownloadTask uses.
                    String filePath = new StringBuilder(
                            Environment.getExternalStorageDirectory().getAbsolutePath())
                                    .append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
                                    .append(File.separator).append("gatorbrowser.apk")
                                    .toString();

                    // The comparison below ignores case, so upper- and lower-case hex match. An
                    // empty result, or an empty expected value, skips the installer, but the
                    // service still stops.
                    String downloadedMd5 = Md5Utils.getFileMd5(filePath);

                    /*
                     * Open the installer only when the MD5 matches.
                     */
                    if (!TextUtils.isEmpty(downloadedMd5)
                            && !TextUtils.isEmpty(service.expectedMd5)
                            && service.expectedMd5.equalsIgnoreCase(downloadedMd5)) {

                        openApk(context, filePath);
                    }

                    /*
                     * Stop the service.
                     */
                    service.stopSelf();
                }
            }
        }

        /**
         * Open Apk file in the package installer.
         */
        private void openApk(Context context, String filePth) {
            File mFile = new File(filePth);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the installer is started from a receiver's context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(mFile), type);
            context.startActivity(intent);
        }
    }

    /**
     * Handed to TaskRunner.execute. It posts a start toast through TaskRunner, prepares the
     * folder, and passes the URL to DownloadManager.
     */
    class DownloadTask implements Runnable {

        final DownloadApkService service;

        public DownloadTask(DownloadApkService serv, String url) {
            service = serv;
            this.url = url;
        }
        private String url;

        class StartToastTask implements Runnable {

            StartToastTask(DownloadTask dwld) {
                task = dwld;
            }

            final DownloadTask task;

            @Override
            public void run() {
                ToastUtils.getInstance().show(task.service.getString(R.string.j5));
            }
        }

        private void enqueueDownload() {
            /*
             * Inform the user that the download is started.
             */
            TaskRunner.post(new StartToastTask(this));

            /*
             * Create download folder.
             */
            try {
                File directory = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Folder creation and removal of the old file are best effort: any exception is
                // ignored and the enqueue still goes ahead.
                if (!directory.exists() || !directory.isDirectory()) {
                    directory.mkdirs();
                }
                // Removing the earlier APK ensures that the receiver's fixed path reads the new
                // download rather than a leftover file.
                File oldApk = new File(directory, "gatorbrowser.apk");
                if (oldApk.exists()) {
                    oldApk.delete();
                }
            } catch (Exception e) {
            }

            DownloadManager dm = (DownloadManager)service.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            "gatorbrowser.apk");
            // The download is allowed over both mobile data and Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(service.getResources().getString(R.string.d4));
            request.setVisibleInDownloadsUi(true);
            // The id must be stored here, because the receiver ignores completions with any other
            // id.
            service.downloadId = dm.enqueue(request);
        }

        @Override
        public void run() {
            /*
             * Start download.
             */
            enqueueDownload();
        }
    }
}
