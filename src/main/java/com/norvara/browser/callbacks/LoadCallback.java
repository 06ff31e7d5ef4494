/*
 * Reports page loading by url, progress, whether loading finished, and the page title.
 */
package com.norvara.browser.callbacks;

public interface LoadCallback {

    void onLoaded(String url, int progress, boolean finished, String title);
}
