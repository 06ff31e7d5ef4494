package com.norvara.browser.utils;

/** Tells files apart by their extension. */
public class FileOpenUtils {

    /** Whether the name's extension (after the last dot, any case) is one of the given ones. */
    public static boolean hasExtension(String name, String[] extensions) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (String candidate : extensions) {
            if (candidate.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }
}
