package com.norvara.browser.device.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** Device facts sent with requests to the app's server (UrlBuilder). */
public class DeviceInfo {

    /** The mobile country code of the network operator, "" without one. */
    public static String getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getArea() {
        return Locale.getDefault().getCountry();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
