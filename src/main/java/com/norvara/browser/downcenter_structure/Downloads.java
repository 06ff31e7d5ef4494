package com.norvara.browser.downcenter_structure;

import android.net.Uri;

/** Names and status ranges of the downloads table. */
public class Downloads {

    public static class DownloadContract {
        public static final Uri CONTENT_URI = Uri.parse("content://com.norvara.browser.downloads/downloads");

        /** 4xx and 5xx: the download failed. */
        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        /** 5xx: the server (or the engine) failed. */
        public static boolean isStatusServerError(int status) {
            return status >= 500 && status < 600;
        }
    }
}
