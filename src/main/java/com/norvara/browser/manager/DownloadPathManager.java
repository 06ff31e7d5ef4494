package com.norvara.browser.manager;

import android.os.Environment;

import java.io.File;

/**
 * Where downloads go.
 */
public class DownloadPathManager {
    private static DownloadPathManager instance;

    public static synchronized DownloadPathManager getInstance() {
        if (instance == null) {
            instance = new DownloadPathManager();
        }
        return instance;
    }

    /** Where the pictures to share are written, ending with a separator. */
    public String getShareImageDir() {
        File dir = new File(getDownloadPath(), ".share");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** The download folder, ending with a separator. */
    public String getDownloadPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
