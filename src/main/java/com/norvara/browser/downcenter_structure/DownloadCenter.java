package com.norvara.browser.downcenter_structure;

import android.content.Context;

import com.norvara.browser.downcenter_structure.database.DownloadDatabase;
import com.norvara.browser.downcenter_structure.listener.DownloadObserver;
import com.norvara.browser.downcenter_structure.listener.DownloadStatusListener;
import com.norvara.browser.downcenter_structure.data.DownloadCallbacks;
import com.norvara.browser.downcenter_structure.data.DownloadRecords;
import com.norvara.browser.downcenter_structure.file.FileCleaner;
import com.norvara.browser.downcenter_structure.util.DeferredRemovalList;
import com.norvara.browser.downcenter_structure.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载中心
 */
public class DownloadCenter implements DownloadStatusListener, DownloadCallbacks.Callback {

    private static DownloadCenter sInstance;

    private DeferredRemovalList<DownloadObserver> listeners;

    private Map<Long, DownloadItemInfo> downloadItems;

    public boolean active = true;

    private boolean initialized = false;

    private DownloadTaskManager store;

    public DownloadCenter() {
        listeners = new DeferredRemovalList<DownloadObserver>();
        store = new DownloadTaskManager();
        downloadItems = new HashMap<Long, DownloadItemInfo>();
    }

    public static DownloadCenter getInstance() {
        if (sInstance == null) {
            synchronized (DownloadCenter.class) {
                if (sInstance == null) {
                    sInstance = new DownloadCenter();
                }
            }
        }
        return sInstance;
    }

    private void post(Runnable r) {
        ThreadPool.post(0, r);
    }

    private void resumeActiveDownloads() {
        if (downloadItems != null) {
            Iterator<Map.Entry<Long, DownloadItemInfo>> iter = downloadItems.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, DownloadItemInfo> entry = iter.next();
                DownloadItemInfo info = entry.getValue();
                if (info == null)
                    continue;
                switch (info.mStatus) {
                    case 1:
                    case 2:
                    case 4:
                        store.removeTask(info.mId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public DownloadItemInfo getDownloadItem(long id) {
        if (downloadItems.containsKey(id)) {
            return downloadItems.get(id);
        } else {
            return null;
        }
    }

    public boolean isContinuingSupported(long id) {
        if (downloadItems.containsKey(id)) {
            return downloadItems.get(id).isContuningDownloadSupported();
        }
        return false;
    }

    public void init(Context context) {
        store.init(context, this, true);
        initialized = true;
        this.context = context;
    }

    public void addDownload(DownloadItemInfo d) {
        store.deleteTempFile(d);
    }

    public boolean startDownload(long id, String filePath, DownloadDatabase.UpdateCallback cb) {
        return store.updateFileAsync(id, filePath, cb);
    }

    public boolean enqueue(DownloadIdHolder holder) {
        return store.resumeRequest(holder);
    }

    public boolean retryDownload(long id) {
        return store.restartTask(id);
    }

    public boolean cancelDownloads(long[] ids, boolean deleteFiles) {
        return store.resumeTasks(ids, deleteFiles);
    }

    public void removeListener(final DownloadObserver listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(listener);
                }
            });
        }
    }

    public void addListener(final DownloadObserver listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listeners.add(listener);
                }
            });
        }
    }

    public DownloadItemInfo findByUrl(String url) {
        for (Map.Entry<Long, DownloadItemInfo> entry : downloadItems.entrySet()) {
            DownloadItemInfo item = entry.getValue();
            if (item == null)
                continue;
            if (url != null && url.equals(item.mUrl)) {
                return item;
            }
        }
        return null;
    }

    public boolean hasActiveTasks() {
        return store.loadAll();
    }

    public boolean canResume(long id) {
        return store.startTask(id);
    }

    private Context context;

    @Override
    public void onDownloadsChanged() {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onProgressChanged(final long id, final long total, final long total2, final long extra) {
        post(new Runnable() {
            @Override
            public void run() {
                final DownloadItemInfo item = downloadItems.get(id);
                if (item != null) {
                    item.mCurrentBytes = total;
                    item.mTotalBytes = total2;
                    listeners.beginIteration();
                    try {
                        Iterator<DownloadObserver> iter = listeners.iterator();
                        while (iter.hasNext()) {
                            DownloadObserver observer = iter.next();
                            if (observer == null)
                                continue;
                            observer.onProgressChanged(id, total, total2, extra);
                        }
                    } catch (Exception e) {
                    } finally {
                        listeners.endIteration();
                    }
                }
            }
        });
    }

    @Override
    public void reload() {
        if (active) {
            ArrayList<DownloadItemInfo> items = DownloadRecords.getInstance().getItems();
            store.onListLoaded(items);
            resumeActiveDownloads();
        } else {
            store.onListLoaded((ArrayList<DownloadItemInfo>) null);
        }
    }

    @Override
    public void reloadOnResume() {
        if (active) {
            ArrayList<DownloadItemInfo> items = DownloadRecords.getInstance().getItems();
            store.onListLoaded(items);
            resumeActiveDownloads();
        } else {
            store.onListLoaded((ArrayList<DownloadItemInfo>) null);
        }
    }

    public boolean pauseDownload(long id) {
        return store.removeTask(id);
    }

    @Override
    public void onStatusUpdated(final long id, final int status, final int reason) {
        post(new Runnable() {
            @Override
            public void run() {
                final DownloadItemInfo item = downloadItems.get(id);
                if (item != null) {
                    item.mStatus = status;
                    item.mReason = reason;
                    item.mDate = System.currentTimeMillis();   // the lastmod the status change wrote, as a reload shows
                    listeners.beginIteration();
                    try {
                        Iterator<DownloadObserver> iter = listeners.iterator();
                        while (iter.hasNext()) {
                            DownloadObserver observer = iter.next();
                            if (observer == null)
                                continue;
                            observer.onStatusChanged(id, status, reason);
                        }
                    } catch (Exception e) {
                    } finally {
                        listeners.endIteration();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setContinuingState(final long id, final int enabled) {
        post(new Runnable() {
            @Override
            public void run() {
                final DownloadItemInfo item = downloadItems.get(id);
                if (item != null) {
                    item.mContinuingState = enabled;
                }
            }
        });
    }

    @Override
    public void stopAll() {
        store.onListLoaded((ArrayList<DownloadItemInfo>) null);
    }

    @Override
    public void onListLoaded(final ArrayList<DownloadItemInfo> items) {
        post(new Runnable() {
            @Override
            public void run() {
                downloadItems.clear();
                if (items != null && items.size() != 0) {
                    for (DownloadItemInfo item : items) {
                        downloadItems.put(item.mId, item);
                    }
                }
                listeners.beginIteration();
                try {
                    Iterator<DownloadObserver> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        DownloadObserver observer = iter.next();
                        if (observer == null)
                            continue;
                        observer.onListChanged(items);
                    }
                } catch (Exception e) {
                } finally {
                    listeners.endIteration();
                }
            }
        });
    }

    @Override
    public void onTaskCompleted(final boolean success, final long id, final DownloadItemInfo item) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!downloadItems.containsKey(id)) {
                    downloadItems.put(id, item);
                    listeners.beginIteration();
                    try {
                        Iterator<DownloadObserver> iter = listeners.iterator();
                        while (iter.hasNext()) {
                            DownloadObserver observer = iter.next();
                            if (observer == null)
                                continue;
                            observer.onItemAdded(success, id, item);
                        }
                    } catch (Exception e) {
                    } finally {
                        listeners.endIteration();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        store.onListLoaded((ArrayList<DownloadItemInfo>) null);
    }

    @Override
    public void onTasksRemoved(final boolean success, final long[] ids) {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ids.length; i++) {
                    if (null != downloadItems.get(ids[i])) {
                        downloadItems.remove(ids[i]);
                    }
                }
                listeners.beginIteration();
                try {
                    Iterator<DownloadObserver> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        DownloadObserver observer = iter.next();
                        if (observer == null)
                            continue;
                        observer.onItemsRemoved(success, ids);
                    }
                } catch (Exception e) {
                } finally {
                    listeners.endIteration();
                }
                FileCleaner.deleteFiles(ids);
            }
        });
    }

    public void clearTasks() {
        store.onListLoaded((ArrayList<DownloadItemInfo>) null);
    }
}
