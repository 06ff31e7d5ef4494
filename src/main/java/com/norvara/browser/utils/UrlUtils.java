package com.norvara.browser.utils;

import android.net.Uri;

/**
 * URL helpers.
 */
public class UrlUtils {

    /** The host of the URL, or null when it has none. */
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url.trim()).getHost();
    }
}
