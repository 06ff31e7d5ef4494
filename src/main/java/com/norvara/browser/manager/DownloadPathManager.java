package com.norvara.browser.manager;

import android.content.Context;
import android.os.Environment;

import com.norvara.browser.KKApp;
import com.norvara.browser.utils.DownloadRecordUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where downloads and saved images go. The download folder is the "key_down_root" record
 * (SettingsManager.setDownloadPath), by default Download/ on the primary storage. Paths end with "/".
 */
public class DownloadPathManager {
    private static DownloadPathManager instance;

    public static synchronized DownloadPathManager getInstance() {
        if (instance == null) {
            instance = new DownloadPathManager();
        }
        return instance;
    }

    public String getDownloadPath() {
        String path = DownloadRecordUtils.getString("key_down_root", null);
        if (path == null || path.isEmpty()) {
            path = new File(Environment.getExternalStorageDirectory(), "Download").getPath();
        }
        return path.endsWith("/") ? path : path + "/";
    }

    /** The folder for images saved for sharing, inside the download folder. */
    public String getImageDir() {
        return getDownloadPath() + "image/";
    }

    /** The roots of the storages that the app can write to: the primary one, then removable ones. */
    public String[] getStoragePaths() {
        List<String> paths = new ArrayList<>();
        Context context = KKApp.getAppContext();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getPath();
                int android = path.indexOf("/Android/");
                paths.add(android > 0 ? path.substring(0, android) : path);
            }
        }
        return paths.toArray(new String[0]);
    }
}
