/*
 * Declares a Context-started service that saves message and stack strings, reports the app version
 * and device id, and shuts down.
 */
package com.norvara.browser.callbacks;

import android.content.Context;

public interface BookmarkWriter {

    void attach(Context context);

    void start(Context context, String toolName, String restriction);

    void save(String message, String stack);

    String getAppVersion();

    String getDeviceId();

    void shutdown();

    void release();
}
