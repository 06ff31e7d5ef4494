package com.norvara.business.search;

public interface HighlightCallback {
    /**
     * @param keyword Query keyword
     * @param highlighted Highlighted string
     */
    void onHighlighted(String keyword, String highlighted);
}
