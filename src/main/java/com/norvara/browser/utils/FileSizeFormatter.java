package com.norvara.browser.utils;

/** File name and size helpers. */
public class FileSizeFormatter {

    /** The last segment of a path. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
