package com.norvara.browser.kklibrary.bean;

/**
 * The ad switch that the app server sends.
 */
public class AdSwitchBean {
    private String adVersion;

    public String getAdVersion() {
        return this.adVersion;
    }
}
