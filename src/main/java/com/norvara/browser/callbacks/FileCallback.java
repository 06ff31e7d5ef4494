/*
 * Receives a File together with a String id once the file is ready.
 */
package com.norvara.browser.callbacks;

import java.io.File;

public interface FileCallback {

    void onFileReady(String id, File file);
}
