package com.norvara.browser.utils;

/**
 * Url helpers.
 */
public class UrlUtils {

    /** A file name for things kept per url (e.g. its icon in files/icon/). */
    public static String toFileName(String url) {
        return Integer.toHexString(String.valueOf(url).hashCode());
    }
}
