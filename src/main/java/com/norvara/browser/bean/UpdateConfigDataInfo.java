package com.norvara.browser.bean;

/**
 * A config file on the server: its name under the app's files folder, its MD5 and where to download it.
 */
public class UpdateConfigDataInfo {
    private String file;
    private String md5;
    private String url;

    public String getFile() {
        return file;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
