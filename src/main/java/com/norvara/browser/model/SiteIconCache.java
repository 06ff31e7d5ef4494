package com.norvara.browser.model;

import android.graphics.Bitmap;

import com.norvara.browser.KKApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The icons of visited sites (kept as files/icon/&lt;index&gt;.png) and the folder of the page scripts
 * (files/script/).
 */
public class SiteIconCache {
    public static final String iconDir = KKApp.getAppContext().getFilesDir() + File.separator + "icon";
    public static final String scriptDir = KKApp.getAppContext().getFilesDir() + File.separator + "script" + File.separator;
    private static final Map<String, TitleEntry> entries = new HashMap<>();

    /** The entry of a site whose icon is kept; its index is -1 when there is none. */
    public static synchronized TitleEntry lookup(String url) {
        TitleEntry entry = entries.get(url);
        return entry != null ? entry : new TitleEntry();
    }

    /** Keeps the icon that a page gave for its URL. */
    public static synchronized void record(String url, String title, Bitmap icon) {
        if (url == null || icon == null) {
            return;
        }
        TitleEntry entry = entries.get(url);
        if (entry == null) {
            entry = new TitleEntry();
            entry.index = entries.size();
            entries.put(url, entry);
        }
        entry.title = title;
        new File(iconDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(iconDir, entry.index + ".png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
