package com.norvara.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvara.browser.KKApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The folders that archives were extracted into (path -> whether it was opened), which the extracted-files
 * screen lists besides the folders of its root. Changes are written by {@link #save()}.
 */
public class PendingPathStore {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static synchronized SharedPreferences prefs() {
        SharedPreferences current = KKApp.getAppContext().getSharedPreferences("pending_paths", Context.MODE_PRIVATE);
        if (current != prefs) {
            prefs = current;
            editor = current.edit();
        }
        return current;
    }

    /** A copy, so callers may change the store while they go through it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Boolean> getAll() {
        return new HashMap<String, Boolean>((Map<String, Boolean>) prefs().getAll());
    }

    public static boolean contains(String path) {
        return prefs().contains(path);
    }

    public static void put(String path, boolean opened) {
        prefs();
        editor.putBoolean(path, opened);
    }

    public static void remove(String path) {
        prefs();
        editor.remove(path);
    }

    public static void save() {
        prefs();
        editor.commit();
    }
}
