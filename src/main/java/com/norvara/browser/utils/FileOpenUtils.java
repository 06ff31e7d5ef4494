package com.norvara.browser.utils;

import java.util.Locale;

/**
 * File type checks by extension.
 */
public class FileOpenUtils {

    /** Whether the name ends with one of the extensions (given without the dot), ignoring case. */
    public static boolean hasExtension(String name, String[] extensions) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
