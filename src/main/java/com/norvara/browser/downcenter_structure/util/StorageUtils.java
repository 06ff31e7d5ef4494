/*
 * Chooses download directories and file names that do not collide with existing files.
 * resolveDirectory picks a directory from a hint, the saved download path or a default, and
 * joinPath appends a name to it. findAvailableDirectory adds an index to the name until joinPath
 * points at nothing on disk.
 */
package com.norvara.browser.downcenter_structure.util;

import android.os.Environment;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter_structure.DirectoryProvider;
import com.norvara.browser.downcenter_structure.DownloadUtils;
import com.norvara.browser.manager.DownloadPathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getSimpleName();
    private static List<Object> storageRoots = new ArrayList();

    static {
        initStorageRoots();
    }

    /**
     * A blank hint falls back to the path from DownloadPathManager, then to defaultDirectory; the
     * result is passed through ensureTrailingSlash so it ends with a slash.
     */
    public static String resolveDirectory(String hint) {
        String defaultDir = DownloadPathManager.getInstance().getDownloadPath();
        if (DownloadUtils.isBlank(hint)) {
            if (DownloadUtils.isBlank(defaultDir)) {
                hint = defaultDirectory();
            } else {
                hint = defaultDir;
            }
        }
        return ensureTrailingSlash(hint);
    }

    /**
     * Inserts the index before the last dot, so a.tar.gz with 2 becomes a.tar(2).gz and report
     * with 1 becomes report(1); an empty or null name is returned unchanged.
     */
    public static String indexedName(String fileName, int index) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.lastIndexOf(46) == -1) {
                fileName = String.format("%s(%d)", new Object[]{fileName, Integer.valueOf(index)});
            } else {
                fileName = String.format("%s(%d)%s", new Object[]{fileName.substring(0, fileName.lastIndexOf(46)), Integer.valueOf(index), fileName.subSequence(fileName.lastIndexOf(46), fileName.length())});
            }
        }
        return fileName;
    }

    /**
     * Takes the file name first and the directory second, and resolves the directory through
     * resolveDirectory, so a blank directory yields a path under the download path.
     */
    public static String joinPath(String fileName, String directory) {
        String dir = resolveDirectory(directory);
        if (dir.endsWith("/")) {
            return dir + fileName;
        }
        return dir + "/" + fileName;
    }

    public static void initStorageRoots() {
        try {
            storageRoots = AndroidUtils.getStorageVolumes(KKApp.getInstance().getApplicationContext());
        } catch (Exception e) {
        }
    }

    public static String defaultDirectory() {
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase("mounted")) {
            return DirectoryProvider.getExternalDirectory();
        }
        return DirectoryProvider.getInternalDirectory();
    }

    private static String ensureTrailingSlash(String directory) {
        if (!directory.endsWith("/")) {
            return String.format("%s/", new Object[]{directory});
        }
        return directory;
    }

    /**
     * Returns a file name, not a directory: if x.pdf exists, the candidates run x(1).pdf, x(2).pdf
     * and so on; an empty name is returned as is.
     */
    public static String findAvailableDirectory(String fileName, String directory) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        String availableName = fileName;
        // Keeps trying indexed names until one does not exist yet.
        for (int ii = 1; ; ii++) {
            if (ii > 1) {
                availableName = indexedName(fileName, ii - 1);
            }
            if (!new File(joinPath(availableName, directory)).exists()) {
                return availableName;
            }
        }
    }

    public static boolean fileExists(String filename, String directory) {
        if (!TextUtils.isEmpty(filename) && new File(joinPath(filename, directory)).exists()) {
            return true;
        }
        return false;
    }
}
