/*
 * Wraps a Context to supply the current network state and the wall-clock time. It also has two
 * getters that always return zero boxed as a Long. Each call to getActiveNetworkInfo looks up the
 * connectivity system service again.
 */
package com.norvara.browser.downcenter_structure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DownloadStore {


    private Context context;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public DownloadStore(Context context) {
        this.context = context;
    }

    public Long getRecommendedMaxBytesOverMobile() {
        return 0L;
    }

    public Long getMaxBytesOverMobile() {
        return 0L;
    }

    public NetworkInfo getActiveNetworkInfo() {
        NetworkInfo activeInfo = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null both when the connectivity service is unavailable and when no network
        // is active, so callers must handle null.
        if (connectivity == null) {
            activeInfo = null;
        } else {
            activeInfo = connectivity.getActiveNetworkInfo();
        }
        return activeInfo;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
