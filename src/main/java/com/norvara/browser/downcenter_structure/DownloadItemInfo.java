package com.norvara.browser.downcenter_structure;

import java.io.File;
import java.io.Serializable;

/**
 * One download as the download center shows it: status is the category (android.app.DownloadManager
 * STATUS_*), reason the code DownloadStatusUtils maps it to.
 */
public class DownloadItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long mId;
    public String mUrl;
    public String mReferer;
    public String mMediaType;
    public String mFilePath;
    public String mCookie;
    public String mUserAgent;
    public int mStatus;
    public int mReason;
    public int mContinuingState;
    public long mCurrentBytes;
    public long mTotalBytes;
    public long mFinishDate;
    public long mDate;
    public boolean isEditing;
    public boolean isChecked;

    public String getFilename() {
        return mFilePath == null ? null : new File(mFilePath).getName();
    }

    /** True when the server takes byte ranges, so the download can go on from where it stopped. */
    public boolean isContuningDownloadSupported() {
        return mContinuingState != 0;
    }
}
