/*
 * Requests navigation to a url, with an int type and a flag marking a search.
 */
package com.norvara.browser.callbacks;

public interface SearchController {

    void navigate(int type, String url, boolean isSearch);
}
