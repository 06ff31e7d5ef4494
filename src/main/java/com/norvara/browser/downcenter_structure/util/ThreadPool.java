/*
 * Lazily creates up to four named HandlerThreads, one for each index from 0 to 3, and posts work
 * to their loopers; any other index throws InvalidParameterException. Tasks posted to index 2 are
 * wrapped in WrappedRunnable.
 */
package com.norvara.browser.downcenter_structure.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

public class ThreadPool {
    /**
     * Pre-filled with four nulls so set(index, ...) works before any handler exists.
     */
    private static final ArrayList<Handler> handlers = new ArrayList<>(Collections.nCopies(4, (Handler) null));
    private static final String[] threadNames = new String[]{"thread_ui", "thread_db", "thread_data", "thread_download_ctrl"};

    public static Handler getHandler(int index) {
        if (index < 0 || index >= 4) {
            throw new InvalidParameterException();
        }
        // Double-checked creation: the unlocked check skips the lock once a handler exists, and
        // the second check inside the lock keeps two callers from starting two threads for one
        // index.
        if (handlers.get(index) == null) {
            synchronized (handlers) {
                if (handlers.get(index) == null) {
                    HandlerThread thread = new HandlerThread(threadNames[index]);
                    // Every thread except index 0 runs at priority 1, the lowest Java thread
                    // priority.
                    if (index != 0) {
                        thread.setPriority(1);
                    }
                    thread.start();
                    handlers.set(index, new Handler(thread.getLooper()));
                }
            }
        }
        return (Handler) handlers.get(index);
    }

    public static void post(int index, Runnable action) {
        postDelayed(index, action, 0);
    }

    public static void postDelayed(int index, Runnable action, long delayMillis) {
        if (index < 0 || index >= 4) {
            throw new InvalidParameterException();
        }
        Handler handler = getHandler(index);
        if (2 == index) {
            handler.postDelayed(new WrappedRunnable(action), delayMillis);
        } else {
            handler.postDelayed(action, delayMillis);
        }
    }

    // Sets the runtime flag while the task runs and swallows its exceptions.
    private static class WrappedRunnable implements Runnable {
        protected Runnable task = null;

        public WrappedRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            RuntimeState.setDebugMode(true);
            try {
                this.task.run();
            } catch (Exception e) {
            }
            RuntimeState.setDebugMode(false);
        }
    }
}
