/*
 * Result callback for SiteLoader.loadSites: sites found, none found, or failure.
 */
package com.norvara.browser.push.site;

import com.norvara.browser.kklibrary.bean.Site;

import java.util.List;

public interface SiteCallback {

    void onLoaded(List<Site> sites);

    void onEmpty();

    void onError(Exception e);
}
