/*
 * Static process-wide counters and a debug flag; ThreadPool turns debugMode on while running tasks
 * posted to index 2.
 */
package com.norvara.browser.downcenter_structure.util;

public class RuntimeState {
    public static long bytesTransferred = 0;
    public static long requestCount = 0;
    public static long requestTime = 0;
    public static boolean debugMode = false;
    private static int nextId = 0;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
