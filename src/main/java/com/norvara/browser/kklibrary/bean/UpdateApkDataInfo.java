/*
 * Carries the details of one update package: a description, MD5 text, version name and code, a URL
 * and a timestamp, with toString rendering all six fields on one line.
 */
package com.norvara.browser.kklibrary.bean;

public class UpdateApkDataInfo {
    private String desc;
    private String md5;
    private long updateTime;
    private String url;
    private String ver;
    /**
     * Kept as an int alongside the string ver, so two versions can be compared with < and >
     * directly.
     */
    private int vercode;

    public String getDesc() {
        return this.desc;
    }

    public String getMd5() {
        return this.md5;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVer() {
        return this.ver;
    }

    public int getVercode() {
        return this.vercode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    @Override // java.lang.Object
    public String toString() {
        // String fields print inside single quotes and show as 'null' when unset, while the
        // numeric fields print bare, for example vercode=0 and updateTime=0 before any setter
        // runs.
        return "UpdateApkDataInfo{desc='" + this.desc + "', md5='" + this.md5 + "', ver='" + this.ver + "', url='" + this.url + "', vercode=" + this.vercode + ", updateTime=" + this.updateTime + '}';
    }
}
