/*
 * Pairs a list of Site entries with a version string; the setter keeps the very list reference it
 * is given, so later changes to that list show through the getter.
 */
package com.norvara.browser.kklibrary.bean;

import java.util.List;

public class SiteList {
    /**
     * Null until setSiteList runs, so callers iterating it need a null check.
     */
    private List<Site> siteList;
    private String siteListVersion;

    public List<Site> getSiteList() {
        return this.siteList;
    }

    public String getSiteListVersion() {
        return this.siteListVersion;
    }

    public void setSiteList(List<Site> list) {
        this.siteList = list;
    }

    public void setSiteListVersion(String siteListVersion) {
        this.siteListVersion = siteListVersion;
    }
}
