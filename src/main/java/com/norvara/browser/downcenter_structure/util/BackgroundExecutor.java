/*
 * Runs each submitted Runnable on a shared cached thread pool, which starts threads on demand and
 * reuses idle ones, so execute returns without waiting.
 */
package com.norvara.browser.downcenter_structure.util;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static HandlerThread thread = new HandlerThread("BackgroundHandler", 1);
    private static ExecutorService executor = Executors.newCachedThreadPool();

    static {
        thread.start();
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
