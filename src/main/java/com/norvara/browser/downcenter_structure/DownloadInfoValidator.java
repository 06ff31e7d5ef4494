package com.norvara.browser.downcenter_structure;

import com.norvara.browser.utils.StorageUtils;

/** Tells whether a download can go on: the storage must hold the bytes it still has to fetch. */
public class DownloadInfoValidator {

    public static boolean validate(DownloadItemInfo info) {
        return info.mTotalBytes - info.mCurrentBytes < StorageUtils.getFreeStorageSpace();
    }
}
