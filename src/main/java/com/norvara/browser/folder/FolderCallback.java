package com.norvara.browser.folder;

public interface FolderCallback {

    /**
     * Callback when the file item clicked.
     *
     * @param path path for the file
     * @param flag true for folder
     *             false for a file
     */
    void onFileClick(String path, boolean flag);
}
