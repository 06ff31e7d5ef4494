/*
 * Thin helpers over Android platform services: reading the SDK level, locating the app's files
 * directory, checking whether an installed package is enabled, and collecting storage volumes for
 * StorageUtils.initStorageRoots, which calls getStorageVolumes when StorageUtils is loaded.
 */
package com.norvara.browser.downcenter_structure.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {
    private static int SMALL_DIMENSION_MAX = 480;
    private static int LARGE_DIMENSION_MAX = 800;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static File getFilesDirectory(Context context) {
        File filesPath = context.getFilesDir();
        return filesPath == null ? context.getFilesDir() : filesPath;
    }

    /**
     * Looks up the package named by url and reports its enabled flag. A missing package, a null
     * PackageInfo or any RuntimeException from the package manager gives false instead of
     * propagating.
     */
    public static boolean isPackageEnabled(Context context, String url) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(url, 1);
            if (info != null) {
                return info.applicationInfo.enabled;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e2) {
            return false;
        }
    }

    public static List<Object> getStorageVolumes(Context context) {
        List<Object> listVolumes = new ArrayList();
        if (!(context == null || getSdkVersion() < 14)) {
            StorageManager storageMgr = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        }
        return listVolumes;
    }
}
