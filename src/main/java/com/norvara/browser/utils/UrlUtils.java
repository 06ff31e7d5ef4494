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

    /** Whether two addresses name the same page, whatever their scheme, "www." and final slash. */
    public static boolean isSameUrl(String url1, String url2) {
        return url1 != null && url2 != null && bare(url1).equals(bare(url2));
    }

    private static String bare(String url) {
        return url.trim().toLowerCase().replaceFirst("^[a-z]+://", "").replaceFirst("^www\\.", "").replaceFirst("/$", "");
    }

    /** The typed address with http:// in front when it has no scheme. */
    public static String formatUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }
}
