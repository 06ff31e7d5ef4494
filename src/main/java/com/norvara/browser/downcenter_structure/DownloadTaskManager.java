/*
 * Coordinates download tasks by keeping an in-memory map of DownloadInfo by id, saving state
 * through DownloadDatabase and forwarding every event to the single DownloadStatusListener given
 * to init. init must run first, because it creates the store, settings and database that every
 * other path uses. Public methods only post a runnable to the ThreadPool queue and return true at
 * once; the real work runs there, often hopping through database.post or a database callback and
 * back. Each DownloadInfo it creates gets this manager as its listeners, so status changes travel
 * onStatusChangedAsync, then the database, then onStatusUpdated, then the listener.
 */
package com.norvara.browser.downcenter_structure;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter_structure.database.DownloadDatabase;
import com.norvara.browser.downcenter_structure.listener.DownloadEventListener;
import com.norvara.browser.downcenter_structure.listener.DownloadProgressListener;
import com.norvara.browser.downcenter_structure.listener.DownloadStatusListener;
import com.norvara.browser.downcenter_structure.listener.DownloadTaskListener;
import com.norvara.browser.downcenter_structure.util.ThreadPool;
import com.norvara.browser.manager.DownloadPathManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from DownloadInfo objects and the database, and republishes them to
 * statusListener.
 */
public class DownloadTaskManager
        implements DownloadEventListener,
        DownloadStatusListener,
        DownloadTaskListener,
        DownloadProgressListener{
    /// 回调
    private DownloadStatusListener statusListener;
    /// 是否仅限wifi
    private boolean wifiOnly;
    /// 配置
    private DownloadStore storeConfig;
    /// 设置
    private DownloadSettings settings;
    /// 数据库
    private DownloadDatabase database;
    /// 上下文
    private Context context;
    /// 所有下载数据
    private Map<Long,DownloadInfo> downloadInfos = new HashMap<Long, DownloadInfo>();

    /**
     * 初始化
     * @param ctx
     * @param listener
     * @param wifiOnly
     */
    public void init(Context ctx, DownloadStatusListener listener,boolean wifiOnly){
        this.context = ctx;
        // The listener is set before the load is posted, because the load's callback calls it.
        this.statusListener = listener;
        storeConfig = new DownloadStore(context);
        settings = new DownloadSettings(context);
        database = DownloadDatabase.getInstance();
        database.init(ctx);
        this.wifiOnly = wifiOnly;
        // The stored list is read off the caller's thread; the result reaches the listener later
        // through onListLoaded.
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                loadDownloads();
            }
        });
    }

    /**
     * 加载已有数据
     */
    private void loadDownloads(){
        assertBackgroundThread();
        this.database.queryAll(new DownloadDatabase.QueryListCallback() {
            @Override
            public void onResult(ArrayList<DownloadItemInfo> downloads) {
                // Processing runs first, so any restart posts are queued before the listener is
                // handed the list.
                processDownloadList(downloads);
                onListLoaded(downloads);
            }
        });
    }
    /**
     * 处理所有数据
     * @param downloads
     */
    private void processDownloadList(ArrayList<DownloadItemInfo> downloads){
        checkWorkerThread();
        // Makes onDownloadsChanged fire at most once per load, just before the first task is
        // restarted.
        Boolean needNotify = true;
        for(DownloadItemInfo item : downloads){
            boolean pending = item.mStatus == 1;
            boolean running = item.mStatus == 2;
            boolean pausedAndWifi = item.mStatus == 4 && (item.mReason == 12 || item.mReason == 13);
            // Restarts happen only when wifiOnly is true. Example: status 4 with reason 12 and
            // wifiOnly false falls to the else branch and is written as 194, and so is status 4
            // with reason 5 even when wifiOnly is true.
            if((pending || running || pausedAndWifi) && isWifiOnly()){
                if(needNotify){
                    onDownloadsChanged();
                    needNotify = false;
                }
                // startTask only queues another runnable, so the task does not start inside this
                // loop.
                startTask(item.mId);
            }else if(item.mStatus == 1 ||
                    item.mStatus == 2 ||
                    item.mStatus == 4){
                database.setStatus(item.mId,194);
            }/// 暂停下载
        }
    }

    //加载后通知Listener
    @Override
    public void onListLoaded(ArrayList<DownloadItemInfo> downloads){
        checkWorkerThread();
        // statusListener is set only by init, so this must not run before init.
        statusListener.onListLoaded(downloads);
    }

    /**
     * 更新下载文件路径
     * @param id
     * @param folderPath
     * @param callback
     */
    public boolean updateFileAsync(final long id,final String folderPath, final DownloadDatabase.UpdateCallback callback){
        // Returns true before anything is written; the real outcome arrives only through callback.
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                updateFilePath(id,folderPath,callback);
            }
        });
        return true;
    }
    private void updateFilePath(final long id, final String folderPath, final DownloadDatabase.UpdateCallback callback) {
        // With id -1, or before init has created the database, it returns silently and callback is
        // never called.
        if(id == -1L || database == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("file",folderPath);
        // The callback is delivered on the same worker handler that postToThreadPool uses.
        database.update(id,values,callback,getCallbackHandler());
    }
    //通过identify对task重新开始
    public boolean resumeRequest(final DownloadIdHolder identify){
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                resumeById(identify);
            }
        });
        return true;
    }
    private void resumeById(DownloadIdHolder holder){
        assertBackgroundThread();
        // Looks up the row id from the holder's values, then resumes that id.
        database.queryIdentity(holder.toContentValues(),new DownloadDatabase.IdCallback() {
            @Override
            public void onResult(long id) {
                assertMainThread();
                resumeTask(id);
            }
        });
    }
    private void resumeTask(long id){
        assertMainThread();
        // Always builds a fresh DownloadInfo, even if downloadInfos already holds one for this id.
        DownloadInfo info = new DownloadInfo(context,storeConfig,settings,this,this,this);
        info.downloadId = id;
        // createInfo is true, so the listener later gets onTaskCompleted, with success false when
        // the id is -1.
        startDownload(id,info,true);
    }
    private Handler getCallbackHandler(){
        // Shares its key with postToThreadPool, so database callbacks given this handler run on
        // the same queue as posted work.
        return ThreadPool.getHandler(3);
    }
    //投递到工作线程执行
    public void postToThreadPool(Runnable runnable){
        ThreadPool.post(3,runnable);
    }
    //检查现在线程
    private void checkWorkerThread(){
    }

    private void assertMainThread(){
        // Compares the current thread with the looper thread behind handler 1 and passes the flag
        // to onWifiChanged; a mismatch throws nothing.
        boolean isMain = Thread.currentThread().getId() ==
                ThreadPool.getHandler(1).getLooper().getThread().getId();
        this.onWifiChanged(isMain);
    }

    private void assertBackgroundThread(){
        // Same check as assertMainThread, but against the worker queue's looper thread.
        boolean isBg = Thread.currentThread().getId() ==
                ThreadPool.getHandler(3).getLooper().getThread().getId();
        this.onWifiChanged(isBg);
    }

    @SuppressLint("DefaultLocale")
    private void deleteApkIfNeeded(DownloadInfo download){
        if(download.filePath != null && !download.filePath.isEmpty() && !download.filePath.toLowerCase().endsWith(".apk")){
        }
    }

    //文件不存在时创建
    private void createFileIfMissing(String path){
        // A null or empty path is skipped. createNewFile creates no parent directories, and its
        // IOException is printed, not passed on.
        if(path != null && !path.isEmpty()){
            File file = new File(path);
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //下载记录被删除的时候调用，删除其所对应的obj文件
    private void deleteObjFile(String url) {
        if(!TextUtils.isEmpty(url)) {
            String objDir = DownloadPathManager.getInstance().getObjDir();
            // Uses the last path segment, so "/sdcard/a/b.mp4" becomes objDir + "b.mp4.obj";
            // objDir is joined with no separator and must end with one.
            File file = new File(objDir + new File(url).getName() + ".obj");
            // A failed delete is ignored.
            if (file.exists() && !file.delete()) {
            }
        }
    }
    private void notifyDownloadFinished(long id){
        assertBackgroundThread();
        // Does nothing for ids with no DownloadInfo in memory, such as tasks not started since
        // this manager was created.
        DownloadInfo info = downloadInfos.get(id);
        if(info != null){
            deleteApkIfNeeded(info);
            DownloadUtils.scanMediaFile(info.filePath);
            //对于下载完成的文件调用系统的媒体库扫描其绝对路径filePath
        }
    }
    private void onWifiChanged(boolean inWifi){
    }

    @Override
    public void onStatusChanged(long id, int status) {
        checkWorkerThread();
        onStatusChangedAsync(id,status);
    }

    @Override
    public void onStatusUpdated(long id, int status, int reason) {
        checkWorkerThread();
        statusListener.onStatusUpdated(id,status,reason);
        // The listener is told first; only status 8 then triggers the media scan and the
        // broadcast.
        if(status == 8 && isEnabled()){
            notifyDownloadFinished(id);
            Intent intent = new Intent("com.norvara.browser.action_has_downloading_task");
            intent.putExtra("HAS_DOWNLOADING_TASK",true);
            KKApp.getInstance().sendBroadcast(intent);
        }
    }
    private boolean isEnabled(){
        return true;
    }
    @Override
    public void onProgressChanged(long id, long currentBytes, long totalBytes, long speed) {
        checkWorkerThread();
        statusListener.onProgressChanged(id,currentBytes,totalBytes,speed);
    }
    /// 获取所有download
    public boolean loadAll(){
        // Unlike the load started by init, this only reports the list; it neither restarts tasks
        // nor rewrites statuses.
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                loadAllDownloads();
            }
        });
        return true;
    }
    private void loadAllDownloads(){
        assertBackgroundThread();
        // Any exception from the query is swallowed, and the listener then receives nothing.
        try{
            if(database != null){
                database.queryAll(new DownloadDatabase.QueryListCallback() {
                    @Override
                    public void onResult(ArrayList<DownloadItemInfo> downloads) {
                        assertBackgroundThread();
                        onListLoaded(downloads);
                    }
                },getCallbackHandler());
            }
        }catch (Exception e){
        }
    }

    private boolean isWifiOnly() {
        return wifiOnly;
    }

    private void retryFailedDownloads(ArrayList<DownloadItemInfo> downloads, List<String> urls){
        checkWorkerThread();
        for(DownloadItemInfo item : downloads){
            boolean network = item.mReason == 12;
            boolean domainName = item.mReason == 13;
            // Only status 4 with reason 12 or 13 qualifies. A null urls retries every such item;
            // otherwise the item's mUrl must be in the list. Example: with urls ["u1"], an item
            // with url "u2" is skipped, and an empty list retries nothing.
            if(item.mStatus == 4 && (network || domainName)){
                boolean whiteList = false;
                if(urls != null && urls.contains(item.mUrl)){
                    whiteList = true;
                }
                if(urls == null || whiteList){
                    startTask(item.mId);
                }
            }
        }
    }
    /**
     * 重新开始task
     * @param id
     */
    public boolean restartTask(long id){
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                restartDownload(id);
            }
        });
        return true;
    }
    //暂停task
    public boolean removeTask(long id){
        // Only cancels the in-memory task; the database row is left as it is.
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                pauseTask(id);
            }
        });
        return true;
    }
    private void pauseTask(long id){
        assertBackgroundThread();
        DownloadInfo info;
        info = downloadInfos.get(id);
        // Ids with nothing in memory are ignored.
        if(info != null){
            info.cancel();
        }
    }

    /// 重置下载信息并重新开始
    private void restartDownload(long id){
        assertBackgroundThread();
        // Clears progress and failure count and sets total to -1 and status to 189 before the task
        // is started again.
        ContentValues values = new ContentValues();
        values.put("current_bytes", 0);
        values.put("total_bytes", -1);
        values.put("control", 0);
        values.put("status",189);
        values.put("numfailed",0);
        database.update(id,values,new DownloadDatabase.UpdateCallback() {
            @Override
            public void onUpdate(boolean success, long rowAffected) {
                // The value reported as rowAffected is what reset and startTask receive as the
                // download id.
                database.reset(rowAffected);
                startTask(rowAffected);
            }
        });
    }

    /// 开始下载
    private void startDownload(long id, DownloadInfo info , boolean createInfo){
        assertMainThread();
        // With id -1 the database writes are skipped and the task is only started.
        if(id != -1L){
            database.updateInfo(id,info);
            createFileIfMissing(info.filePath);
            ContentValues values = new ContentValues();
            values.put("control",0);
            values.put("status",189);
            database.update(id,values);
            info.status = 189;
            // Clearing cancelState keeps an earlier cancel from stopping this new run.
            info.cancelState = 0;
        }
        // The start itself runs on the worker queue, and the info is put in the map whatever
        // startDownload returns.
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                assertBackgroundThread();
                boolean isStorage = info.startDownload(TaskExecutor.getInstance());
                if(isStorage){
                    downloadInfos.put(id,info);
                }else{
                    downloadInfos.put(id,info);
                }
                // Only resumeTask passes true; startById passes false, so no onTaskCompleted is
                // sent there.
                if(createInfo){
                    onTaskCompleted(id != -1L,id,info.toDownloadItemInfo());
                }
            }
        });
    }

    /// 开始下载
    public boolean startTask(final long id){
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                startById(id);
            }
        });
        return true;
    }
    private void startById(long id){
        assertBackgroundThread();
        DownloadInfo info;
        // Reuses the in-memory info when there is one, so a later cancel from pauseTask reaches
        // the running task.
        if(downloadInfos.containsKey(id)){
            info = downloadInfos.get(id);
        }else{
            info = new DownloadInfo(context,storeConfig,settings,this,this,this);
            info.downloadId = id;
        }
        final DownloadInfo finalInfo = info;
        // The database writes in startDownload go through database.post rather than running on the
        // worker queue.
        database.post(new Runnable() {
            @Override
            public void run() {
                startDownload(id,finalInfo,false);
            }
        });
    }
    ///下载task完成后进行通知
    @Override
    public void onTaskCompleted(boolean success,long id, DownloadItemInfo download) {
        checkWorkerThread();
        statusListener.onTaskCompleted(success,id, download);
    }
    /// task删除后进行通知
    @Override
    public void onTasksRemoved(boolean success,long[] ids) {
        checkWorkerThread();
        statusListener.onTasksRemoved(success,ids);
    }
    /**
     * Removes the given downloads (see resumeDownloads); it returns true before any of that work
     * runs.
     */
    public boolean resumeTasks(final long[] ids, final boolean deleteFiles){
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                resumeDownloads(ids,deleteFiles);
            }
        });
        return true;
    }

    // 删除下载
    private void resumeDownloads(final long[] ids, final boolean deleteFiles){
        assertBackgroundThread();
        final ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        for(int i = 0;i < ids.length;i++){
            DownloadInfo info;
            if(downloadInfos.containsKey(ids[i])){
                info = downloadInfos.get(ids[i]);
                // Only in-memory infos with status 192 are cancelled; the others are removed
                // without a cancel.
                if(info.status == 192){
                    info.cancel();
                }
            }else{
                // Ids not in memory get a blank info that carries only the id.
                info = new DownloadInfo(context, storeConfig,settings,this,this,this);
                info.downloadId = ids[i];
            }
            infos.add(info);
        }
        database.post(new Runnable() {
            @Override
            public void run() {
                assertMainThread();
                for(int i = 0;i < infos.size();i++){
                    DownloadInfo info = infos.get(i);
                    // Runs before filePath and cookies are read below, so even blank infos are
                    // read only after this call.
                    database.updateInfo(info.downloadId,info);
                    if(200 == info.status){
                    }
                    if(deleteFiles){
                        deleteFile(info.filePath);
                        // The cookies field is also treated as a file path and deleted.
                        deleteFile(info.cookies);
                    }
                    deleteObjFile(info.filePath);
                    database.remove(info.downloadId);//先删除原本的数据
                }
                // Removal from the map is posted back to the worker queue, where the other map
                // reads and writes run.
                postToThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        assertBackgroundThread();
                        for(long id : ids){//删除内存里的数据
                            downloadInfos.remove(id);
                        }
                        // Always reports success with all the ids passed in, whatever the deletes
                        // did.
                        self().onTasksRemoved(true,ids);
                    }
                });
            }
        });
    }
    private void deleteFile(String path){
        if(!TextUtils.isEmpty(path)){
            final File file = new File(path);
            if(file.exists() && !file.delete()){
            }
        }
    }
    private DownloadTaskManager self(){
        // Lets the anonymous callbacks reach this manager.
        return this;
    }
    @Override
    public void onDownloadsChanged() {
        statusListener.onDownloadsChanged();
    }
    @Override
    public void setContinuingState(long id, int enabled) {
        statusListener.setContinuingState(id, enabled);
    }
    @Override
    public void onStatusChangedAsync(final long id, int status) {
        // The status is written first; the callback then runs on the worker handler, and its
        // reason value is stored as info.status and turned into a category and an error reason.
        database.setStatus(id, status, new DownloadDatabase.StatusCallback() {
            @Override
            public void onStatus(boolean success, long id, int reason) {
                assertBackgroundThread();
                DownloadInfo info = downloadInfos.get(id);
                if(info != null){
                    info.status = reason;
                }
                int statusName = DownloadStatusUtils.getCategory(reason);
                int errorReason = DownloadStatusUtils.mapHttpStatus(reason);
                self().onStatusUpdated(id,statusName,errorReason);
            }
        },getCallbackHandler());
    }

    @Override
    public void onProgressUpdated(long downloadId, long currentBytes, long totalBytes, long speed) {
        checkWorkerThread();
        // Goes through onProgressChanged on its way to the listener.
        this.onProgressChanged(downloadId,currentBytes,totalBytes,speed);
    }

    /**
     * 删除对应的obj文件
     */
    public void deleteTempFile(DownloadItemInfo item){
            // Runs on the caller's thread. The name comes from item.getFilename(), while
            // deleteObjFile builds it from the last path segment.
            File f = new File(DownloadPathManager.getInstance().getObjDir() + item.getFilename() + ".obj");
            if(f.exists() && !f.delete()){
            }
    }

    /**
     * The matching items are only retried; the list itself is never sent to the listener.
     */
    public void loadByUrls(final List<String> urls){
        postToThreadPool(new Runnable() {
            @Override
            public void run() {
                loadDownloadsByUrl(urls);
            }
        });
    }

    private void loadDownloadsByUrl(final List<String> urls){
        assertBackgroundThread();
        database.queryAll(new DownloadDatabase.QueryListCallback() {
            @Override
            public void onResult(ArrayList<DownloadItemInfo> downloads) {
                retryFailedDownloads(downloads,urls);
            }
        });
    }
}
