package com.norvara.browser.utils;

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
}
