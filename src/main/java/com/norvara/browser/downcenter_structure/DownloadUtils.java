/*
 * Static helpers: a blank-string check, and a media-scanner broadcast for a downloaded file, sent
 * through the application context.
 */
package com.norvara.browser.downcenter_structure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter_structure.util.DownloadConstants;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DownloadUtils {
    private static String sdkPackage = DownloadConstants.SDK_PACKAGE;

    static SSLSocketFactory sslSocketFactory = null;
    public static boolean isBlank(String string){
        // Null, empty or whitespace-only strings count as blank.
        return string == null || string.trim().length() == 0;
    }

    /// 扫描多媒体broadcast
    public static void scanMediaFile(String filePath) {
        if(filePath != null) {
            Uri localUri = Uri.parse("file://" + filePath);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            Context context = KKApp.getInstance().getApplicationContext();
            if(context != null) {
                context.sendBroadcast(localIntent);
            }
        }
    }
    private static final String[][] mediaScanTargets = {
            {".baidu.com","AndroidDownloadManager"},
    };
}
