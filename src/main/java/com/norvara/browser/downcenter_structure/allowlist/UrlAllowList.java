package com.norvara.browser.downcenter_structure.allowlist;

import java.util.HashSet;
import java.util.Set;

/** The download URLs the user allowed over mobile data while downloads are Wi-Fi only. */
public class UrlAllowList {
    private static UrlAllowList instance;
    private final Set<String> urls = new HashSet<String>();

    public static synchronized UrlAllowList getInstance() {
        if (instance == null) {
            instance = new UrlAllowList();
        }
        return instance;
    }

    public synchronized boolean contains(String url) {
        return urls.contains(url);
    }

    public synchronized void add(String url) {
        urls.add(url);
    }
}
