package com.norvara.browser.manager;

import android.content.Context;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter_structure.util.StorageUtils;
import com.norvara.browser.utils.DownloadRecordUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download folders: the one the user chose ("key_down_root", else the default), the folder of the
 * .obj download records, and the roots of the storage volumes.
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
        String path = DownloadRecordUtils.getString("key_down_root", StorageUtils.defaultDirectory());
        new File(path).mkdirs();
        return path;
    }

    /** The download folder used until the user picks one. */
    public String getDefaultDownRoot() {
        return StorageUtils.defaultDirectory();
    }

    /** The root of the device's own storage. */
    public String getInternalRoot() {
        String[] paths = getStoragePaths();
        return paths.length > 0 ? paths[0] : null;
    }

    /** The root of the SD card, or null when there is none. */
    public String getExternalRoot() {
        String[] paths = getStoragePaths();
        return paths.length > 1 ? paths[1] : null;
    }

    /** The folder for images saved for sharing, inside the download folder, ending with a separator. */
    public String getImageDir() {
        File dir = new File(getDownloadPath(), "image");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public String getObjDir() {
        File dir = new File(KKApp.getAppContext().getFilesDir(), "obj");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The root of each mounted storage volume (the part of its app folder before /Android/). */
    public String[] getStoragePaths() {
        Context context = KKApp.getAppContext();
        List<String> paths = new ArrayList<String>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf("/Android/");
                paths.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return paths.toArray(new String[paths.size()]);
    }
}
