package com.norvara.browser.downcenter_structure;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.activity.DialogToastActivity;
import com.norvara.browser.downcenter.DownloadAlertDialog;
import com.norvara.browser.downcenter_structure.data.DownloadRecords;
import com.norvara.browser.downcenter_structure.dialog.DownloadDialog;
import com.norvara.browser.downcenter_structure.dialog.DownloadNetChangeDialog;
import com.norvara.browser.downcenter_structure.util.FileNameUtils;
import com.norvara.browser.downcenter_structure.util.SmartDecode;
import com.norvara.browser.downcenter_structure.util.StorageUtils;
import com.norvara.browser.params.UrlBuilder;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.util.NetworkUtils;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;

public class DownloadLauncher {

    String referer;

    private String url;

    String mediaType;

    String fileName;

    String customFolder;

    long contentLength;

    String userAgent;

    private DownloadIdHolder task;

    private Context context;

    String rawName;

    private static DownloadLauncher current;

    boolean replaceExisting = false;

    boolean showDialog = false;

    boolean removeOld = false;

    public static DownloadLauncher getCurrent() {
        return current;
    }

    public DownloadLauncher(Context context, DownloadIdHolder task, String userAgent,
            String url, String mediaType, String rawName, long contentLength, String referer,
            boolean showDialog) {
        this.context = context;
        this.task = task;
        this.userAgent = userAgent;
        this.url = url;
        this.mediaType = mediaType;
        this.referer = referer;
        this.rawName = rawName;
        this.contentLength = contentLength;
        this.fileName = computeFileName();
        this.customFolder = StorageUtils.resolveDirectory("");
        this.showDialog = showDialog;
        current = this;
    }

    private boolean resolveExisting() {
        DownloadCenter center = DownloadCenter.getInstance();
        DownloadItemInfo existingDownload = center.findByUrl(this.url);
        if (existingDownload != null) {
            File downloadedFileCheck = null;
            if (existingDownload.mStatus == 8 ||
                    existingDownload.mStatus == 16) {
                downloadedFileCheck = new File(existingDownload.mFilePath);
                if (!downloadedFileCheck.exists()) {
                    center.cancelDownloads(new long[] {
                        existingDownload.mId
                    }, false);
                    return true;
                }
            }
            String name = null;
            String[] parts = null;
            if (existingDownload.mFilePath != null) {
                parts = existingDownload.mFilePath.split("/");
            }
            if (parts != null && parts.length > 0) {
                name = parts[parts.length - 1];
            } else {
                name = this.fileName;
            }
        }
        return true;
    }

    private void commit() {
        if (this.removeOld)
            DownloadRecords.getInstance().deleteByUrl(this.url);
        this.task.setState(
                this.removeOld ? -1 : 6);
        this.fileName = StorageUtils.findAvailableDirectory(this.fileName, this.customFolder);
        try {
            this.task.setDestination(this.customFolder, this.fileName);
            DownloadCenter.getInstance().enqueue(this.task);
            reportDownload();
            Intent started = new Intent(this.context, DialogToastActivity.class);
            started.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(started);
        } catch (IllegalStateException e) {
            ToastUtils.getInstance().show(R.string.cd);
        }
    }

    private void reportDownload() {
        ContentValues values = this.task.toContentValues();
        String header0 = values.getAsString("http_header_0");
        String header1 = values.getAsString("http_header_1");
        String userAgent = "";
        String cookie = "";
        if (!TextUtils.isEmpty(header0)) {
            if (header0.startsWith("cookie")) {
                cookie = header0.substring("cookie".length() + 2);
            } else if (header0.startsWith("User-Agent")) {
                userAgent = header0.substring("User-Agent".length() + 2);
            }
        }
        if (!TextUtils.isEmpty(header1)) {
            if (header1.startsWith("cookie")) {
                cookie = header1.substring("cookie".length() + 2);
            } else if (header1.startsWith("User-Agent")) {
                userAgent = header1.substring("User-Agent".length() + 2);
            }
        }
        if (TextUtils.isEmpty(userAgent)) {
            header1 = "";
        }
        if (TextUtils.isEmpty(cookie)) {
        }
        UrlBuilder.submitRequest(1, this.url, header1, this.rawName,
                this.mediaType, this.contentLength, this.referer, "");
    }

    private String computeFileName() {
        return FileNameUtils.generateFileName(this.url, SmartDecode.decode(this.rawName,
                SmartDecode.encodingOf(this.url), false), this.mediaType, true);
    }

    public void setFileName(String filename) {
        this.fileName = filename;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public static boolean hasEnoughSpace(Context context, String str, long contentLength) {
        if (contentLength > 0) {
            long spaceAvailable = com.norvara.browser.utils.StorageUtils.getFreeStorageSpace();
            if (spaceAvailable > 62914560 && contentLength < spaceAvailable - 62914560) {
                return true;
            } else {
                Intent intent = new Intent(context, DownloadAlertDialog.class);
                intent.putExtra("message", context.getString(R.string.cr));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context instanceof ContextWrapper) {
                    context.startActivity(intent);
                }
                return false;
            }
        }
        return true;
    }

    public void release() {
        current = null;
    }

    private boolean isNetworkAllowed() {
        if (DownloadCenter.getInstance().active && !NetworkUtils.isWifiConnected(KKApp.getAppContext())) {
            Intent intent = new Intent(context, DownloadNetChangeDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof ContextWrapper) {
                context.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    public void setRestart(boolean removeOld) {
        this.removeOld = removeOld;
    }

    public void start() {
        if (!TextUtils.isEmpty(this.url)) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (resolveExisting() &&
                            hasEnoughSpace(context, customFolder, contentLength) &&
                                isNetworkAllowed()) {
                        launch();
                    }
                }
            });
        }
    }

    public void launch() {
        if (this.showDialog) {
            this.fileName = StorageUtils.findAvailableDirectory(this.fileName, this.customFolder);
            Intent intent = new Intent(this.context, DownloadDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("filename", this.fileName);
            intent.putExtra("customFolder", this.customFolder);
            intent.putExtra("contentLength", this.contentLength);
            intent.putExtra("userAgent", this.userAgent);
            if (this.context instanceof ContextWrapper) {
                this.context.startActivity(intent);
            }
        } else {
            if (this.replaceExisting) {
                this.task.setEnabled(false);
            }
            commit();
            release();
        }
    }

    public void startIfAllowed() {
        if (hasEnoughSpace(this.context, this.customFolder, this.contentLength) &&
                isNetworkAllowed())
            launch();
        return;
    }

    public String getUrl() {
        return url;
    }
}
