package com.norvara.browser.downcenter_structure.data;

import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.manager.DownloadPathManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The .obj records: one serialized DownloadItemInfo per downloaded file, named after the file, in
 * DownloadPathManager's obj folder.
 */
public class DownloadRecords {
    private static DownloadRecords instance;

    public static synchronized DownloadRecords getInstance() {
        if (instance == null) {
            instance = new DownloadRecords();
        }
        return instance;
    }

    public ArrayList<DownloadItemInfo> getItems() {
        ArrayList<DownloadItemInfo> items = new ArrayList<DownloadItemInfo>();
        File[] files = new File(DownloadPathManager.getInstance().getObjDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(".obj")) {
                    continue;
                }
                try {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                    items.add((DownloadItemInfo) in.readObject());
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    public void deleteByUrl(String url) {
        for (DownloadItemInfo item : getItems()) {
            if (url.equals(item.mUrl)) {
                new File(DownloadPathManager.getInstance().getObjDir() + item.getFilename() + ".obj").delete();
            }
        }
    }
}
