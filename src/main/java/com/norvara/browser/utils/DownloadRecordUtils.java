package com.norvara.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small records of the download center and the browser (download folder, per-URL flags, brightness,
 * update info) in one SharedPreferences file. Values put here are written by {@link #commit()}.
 */
public class DownloadRecordUtils {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("download_record", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public static void putFloat(String key, float value) {
        editor.putFloat(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void commit() {
        editor.commit();
    }
}
