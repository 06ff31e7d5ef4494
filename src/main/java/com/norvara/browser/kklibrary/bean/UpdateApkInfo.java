/*
 * Wraps an UpdateApkDataInfo together with an int status and a cv string; toString nests the inner
 * object's own toString, so one call prints both levels.
 */
package com.norvara.browser.kklibrary.bean;

public class UpdateApkInfo {
    private String cv;
    private UpdateApkDataInfo data;
    private int updateStatus;

    public String getCv() {
        return this.cv;
    }

    public UpdateApkDataInfo getData() {
        return this.data;
    }

    public int getUpdateStatus() {
        return this.updateStatus;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setData(UpdateApkDataInfo updateApkDataInfo) {
        this.data = updateApkDataInfo;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    @Override // java.lang.Object
    public String toString() {
        // When data is null the text reads data=null, because string concatenation turns a null
        // reference into that word instead of throwing.
        return "UpdateApkInfo{data=" + this.data + ", updateStatus=" + this.updateStatus + ", cv='" + this.cv + "'}";
    }
}
