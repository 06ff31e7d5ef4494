package com.norvara.browser.downcenter_structure;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A request for a new download: the row that DownloadDatabase.queryIdentity inserts. Request headers go
 * in as "http_header_N" = "name: value".
 */
public class DownloadIdHolder {
    private final String url;
    private final String mimeType;
    private final String referer;
    private final List<String> headers = new ArrayList<String>();
    private String destination;
    private int allowedNetworkTypes = -1;
    private boolean visible = true;

    public DownloadIdHolder(String url, String mimeType, String referer, String cookie, String userAgent) {
        this.url = url;
        this.mimeType = mimeType;
        this.referer = referer;
        if (!TextUtils.isEmpty(cookie)) {
            headers.add("cookie: " + cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.add("User-Agent: " + userAgent);
        }
    }

    /** The networks the download may use (bits: 1 mobile, 2 Wi-Fi, 4 Bluetooth; -1 all). */
    public void setState(int allowedNetworkTypes) {
        this.allowedNetworkTypes = allowedNetworkTypes;
    }

    /** Whether the download shows in the download list. */
    public void setEnabled(boolean visible) {
        this.visible = visible;
    }

    public void setDestination(String dir, String name) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " + dir);
        }
        destination = new File(folder, name).getAbsolutePath();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("file", destination);
        values.put("mimetype", mimeType);
        values.put("referer", referer);
        values.put("allowed_network_types", allowedNetworkTypes);
        values.put("is_visible_in_downloads_ui", visible ? 1 : 0);
        for (int i = 0; i < headers.size(); i++) {
            values.put("http_header_" + i, headers.get(i));
        }
        return values;
    }
}
