package com.norvara.browser.utils;

import android.net.Uri;
import android.util.Patterns;

/**
 * Url helpers.
 */
public class UrlUtils {

    /** Whether the text is a web address (http or https). */
    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A file name for things kept per url (e.g. its icon in files/icon/). */
    public static String toFileName(String url) {
        return Integer.toHexString(String.valueOf(url).hashCode());
    }

    /** Whether typed text is a web address (a host with a dot, maybe a scheme, port and path). */
    public static boolean isUrl(String text) {
        return Patterns.WEB_URL.matcher(text).matches();
    }

    /** The host of the URL, or null when it has none. */
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url.trim()).getHost();
    }
}
