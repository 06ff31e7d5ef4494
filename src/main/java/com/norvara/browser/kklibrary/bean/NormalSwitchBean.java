/*
 * Mutable holder pairing an on/off status with three text values (des, icon, url); no defaults are
 * set, so the strings stay null and the status false until assigned.
 */
package com.norvara.browser.kklibrary.bean;

public class NormalSwitchBean {
    private String des;
    private String icon;
    private boolean switchStatus;
    private String url;

    public String getDes() {
        return this.des;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Named with the is-prefix, so JavaBean-style tools expose this property as switchStatus.
     */
    public boolean isSwitchStatus() {
        return this.switchStatus;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
