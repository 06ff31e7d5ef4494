package com.norvara.browser.downcenter_structure;

import android.os.Environment;

import com.norvara.browser.KKApp;

/** The default download folders: Download/ on the external storage, or in the app's files. */
public class DirectoryProvider {

    public static String getExternalDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
    }

    public static String getInternalDirectory() {
        return KKApp.getAppContext().getFilesDir().getAbsolutePath() + "/Download/";
    }
}
