/*
 * Pair of callbacks, refresh and cancel, that RecommendView receives through setComplete.
 */
package com.norvara.browser.homecenter.customlogo;

public interface SiteLogoListener {

    void onRefresh();

    void onCancel();
}
