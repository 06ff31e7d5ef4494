/*
 * Receives the URL of a suggestion row whose search button was tapped.
 */
package com.norvara.business.search;

public interface SearchListener {
    void onSearch(String url);
}
