package com.norvara.browser.downcenter_structure.util;

/** Constants of the download engine. */
public class DownloadConstants {
    /** The package that runs the download engine. */
    public static final String SDK_PACKAGE = "com.norvara.browser";
}
