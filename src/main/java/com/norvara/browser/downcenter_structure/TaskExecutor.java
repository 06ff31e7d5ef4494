package com.norvara.browser.downcenter_structure;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs the download workers, three at a time. */
public class TaskExecutor extends ThreadPoolExecutor {
    private static TaskExecutor instance;

    private TaskExecutor() {
        super(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public FutureTask<?> submit(DownloadWorker worker) {
        FutureTask<Void> task = new FutureTask<Void>(worker, null);
        execute(task);
        return task;
    }
}
