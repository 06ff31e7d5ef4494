package com.norvara.browser.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (now or delayed) and in the background (a thread pool, or a
 * background looper's Handler for work that is posted and cancelled).
 */
public class TaskRunner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;
    private static HandlerThread workThread;
    private static Handler workHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }

    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            workThread = new HandlerThread("TaskRunner-work");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    /** Stops the background threads once their queued work is done; the main looper is left running. */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
            workHandler = null;
        }
    }
}
