package com.norvara.browser.downcenter_structure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Pair;

import com.norvara.browser.downcenter_structure.listener.DownloadEventListener;
import com.norvara.browser.downcenter_structure.listener.DownloadProgressListener;
import com.norvara.browser.downcenter_structure.listener.DownloadTaskListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

public class DownloadInfo {

    public int allowedNetworkTypes;

    private final Context context;

    private final DownloadSettings listener;

    private final DownloadStore environment;


    private final DownloadProgressListener statusReporter;

    private final DownloadTaskListener repository;

    private final DownloadEventListener notifier;

    public boolean allowRoaming;

    public String filename;

    private DownloadWorker worker;

    private FutureTask<?> future;

    public String filePath;

    // random jitter (0..1000) mixed into the retry back-off
    public int uniqueKey;

    public DownloadInfo(Context context, DownloadStore environment, DownloadSettings listener,
            DownloadProgressListener statusReporter, DownloadTaskListener repository,
            DownloadEventListener notifier) {
        this.context = context;
        this.environment = environment;
        this.listener = listener;
        this.uniqueKey = DownloadHelpers.sRandom.nextInt(1001);
        this.statusReporter = statusReporter;
        this.repository = repository;
        this.notifier = notifier;
    }

    public enum NetworkAvailability {
        OK,
        NO_CONNECTION,
        UNUSABLE_DUE_TO_SIZE,
        RECOMMENDED_UNUSABLE_DUE_TO_SIZE,
        CANNOT_USE_ROAMING,
        TYPE_DISALLOWED_BY_REQUESTOR,
        BLOCKED
    }

    public long computeNextRetryTime(long now) {
        if (this.retryAttempts == 0) {
            return now;
        }
        if (this.retryDelay > 0) {
            return this.lastRetryTime + ((long)this.retryDelay);
        }
        return ((long)((this.uniqueKey + 1000) * 30 * (1 << (this.retryAttempts - 1)))) +
                this.lastRetryTime;
    }

    public DownloadItemInfo toDownloadItemInfo() {
        DownloadItemInfo itemInfo = new DownloadItemInfo();
        itemInfo.mId = this.downloadId;
        itemInfo.mUrl = this.url;
        itemInfo.mReferer = this.referer;
        itemInfo.mMediaType = this.mediaType;
        itemInfo.mStatus = DownloadStatusUtils.getCategory(status);
        itemInfo.mFilePath = this.filePath;
        itemInfo.mCurrentBytes = this.currentBytes;
        itemInfo.mTotalBytes = this.totalBytes;
        itemInfo.mDate = this.lastRetryTime;   // the row's lastmod, as a reload of the list shows it
        return itemInfo;
    }

    public void setAllowedNetworks(int networkTypes) {
        this.allowedNetworkTypes = networkTypes == 0 ? 6 : networkTypes;
    }

    public boolean startDownload(TaskExecutor executor) {
        synchronized (this) {
            if (!canStart()) {
                return false;
            }
            if (isRunning()) {
                return true;
            }
            setStatus(190);
            this.worker = new DownloadWorker(this.context, this.environment,
                    this, this.listener, this.repository, this.notifier);
            this.future = executor.submit(this.worker);
            return true;
        }
    }

    public void cancel() {
        if (this.worker != null && this.worker.isPaused()) {
            setStatus(193);
        } else {
            setStatus(194);
        }
        if (this.future != null) {
            this.future.cancel(false);
            TaskExecutor.getInstance().remove(this.future);
        }
        synchronized (this) {
            cancelState = 1;
        }
    }

    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            reportStatus(status);
        }
    }

    public boolean canStart() {
        if (cancelState == 1) {
            return false;
        }
        switch (status) {
            case 0:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
                return true;
            case 195: {
                long now = environment.getCurrentTime();
                if (computeNextRetryTime(now) <= now) {
                    return true;
                } else {
                    return false;
                }
            }
            case 196:
            case 197: {
                NetworkAvailability nAvail = getNetworkAvailability();
                if (nAvail == NetworkAvailability.OK) {
                    return true;
                }
                if (!(nAvail == NetworkAvailability.UNUSABLE_DUE_TO_SIZE ||
                        nAvail == NetworkAvailability.RECOMMENDED_UNUSABLE_DUE_TO_SIZE)) {
                    setStatus(196);
                    return false;
                }
                setStatus(197);
                return false;
            }
            case 199:
                if (Environment.getExternalStorageState().equals("mounted")) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public boolean isRunning() {
        if (this.future == null || this.future.isDone()) {
            return false;
        }
        return true;
    }

    public NetworkAvailability getNetworkAvailability() {
        NetworkInfo info = this.environment.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkAvailability.NO_CONNECTION;
        }
        if (NetworkInfo.DetailedState.BLOCKED.equals(info.getDetailedState())) {
            return NetworkAvailability.BLOCKED;
        }
        return resolveAvailability(info.getType());
    }

    private NetworkAvailability resolveAvailability(int networkType) {
        int mappedType = mapNetworkType(networkType);
        if ((this.allowedNetworkTypes & mappedType) == 0) {
            if (mappedType == 1) {
                return NetworkAvailability.UNUSABLE_DUE_TO_SIZE;
            }
            return NetworkAvailability.TYPE_DISALLOWED_BY_REQUESTOR;
        } else {
            return checkSize(networkType);
        }
    }

    private int mapNetworkType(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return 4;
            default:
                return 0;
        }
    }

    private NetworkAvailability checkSize(int networkType) {
        if (this.totalBytes <= 0) {
            return NetworkAvailability.OK;
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return NetworkAvailability.OK;
        }
        Long maxBytes = this.environment.getMaxBytesOverMobile();
        if (maxBytes != null && this.totalBytes > maxBytes.longValue()) {
            return NetworkAvailability.UNUSABLE_DUE_TO_SIZE;
        }
        if (this.sizeLimitMode == 0) {
            maxBytes = this.environment.getRecommendedMaxBytesOverMobile();
            if (maxBytes != null && this.totalBytes > maxBytes.longValue()) {
                return NetworkAvailability.RECOMMENDED_UNUSABLE_DUE_TO_SIZE;
            }
        }
        return NetworkAvailability.OK;
    }

    public void reportStatus(int status) {
        this.statusReporter.onStatusChanged(this.downloadId, status);
    }

    public Collection<Pair<String, String>> getHeaders() {
        return Collections.unmodifiableList(this.requestHeaders);
    }

    public long downloadId;

    public String url;

    public String referer;

    public int status;

    public int sizeCheckMode;

    public long currentBytes;

    public long totalBytes;

    public String etag;

    public String lastModified;

    public String mediaType;

    public int retryDelay;

    public int retryAttempts;

    public String contentDisposition;

    public String cookie;

    public String cookies;

    public int retryCount;

    public long lastRetryTime;

    public int redirectCount;

    public int maxRedirects;

    public int timeout;

    public int cancelState;

    public boolean allowMetered;

    public int sizeLimitMode;

    public List<Pair<String, String>> requestHeaders = new ArrayList<Pair<String, String>>();

}
