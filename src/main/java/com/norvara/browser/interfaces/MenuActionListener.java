package com.norvara.browser.interfaces;

/**
 * The browser menu's actions.
 */
public interface MenuActionListener {

    void openBookmarks();

    void openHistory();

    void openSettings();

    void openDownloads();

    void showFeatureDialog();

    void toggleImages();

    void toggleUserAgent();

    void openSystemNews();

    void toggleNoTrace();
}
