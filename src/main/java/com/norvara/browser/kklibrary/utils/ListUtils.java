/*
 * Small static checks: whether a package is installed, null-safe equality, and a null-or-empty
 * collection test.
 */
package com.norvara.browser.kklibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public class ListUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {

        boolean bRet = false;

        PackageManager manager;

        if(TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            manager = context.getPackageManager();

            // Throws NameNotFoundException when the package is absent, which leaves bRet false.
            // The flag also matches packages that were uninstalled but kept their data.
            manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            bRet = true;

        } catch (PackageManager.NameNotFoundException e) {

        }

        return bRet;

    }

    public static boolean isEqual(Object o1, Object o2) {
        // Two nulls are equal, while a null and a non-null are not.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.size() == 0;
    }
}
