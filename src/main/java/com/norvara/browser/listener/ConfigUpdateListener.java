package com.norvara.browser.listener;

import java.io.File;

/**
 * Told of each config file that ConfigUpdater has replaced by the server's newer one.
 */
public interface ConfigUpdateListener {

    void onFileUpdated(String name, File file);
}
