package com.norvara.browser.downcenter_structure.file;

import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.downcenter_structure.data.DownloadRecords;
import com.norvara.browser.manager.DownloadPathManager;

import java.io.File;

/** Deletes the .obj records (DownloadRecords) of removed downloads. */
public class FileCleaner {

    public static void deleteFiles(long[] ids) {
        for (DownloadItemInfo item : DownloadRecords.getInstance().getItems()) {
            for (long id : ids) {
                if (item.mId == id) {
                    new File(DownloadPathManager.getInstance().getObjDir() + item.getFilename() + ".obj").delete();
                }
            }
        }
    }
}
