package com.norvara.browser.homecenter.center;

import android.view.ViewGroup;

/**
 * The home page's centre part as the home tab holds it: bound to the home page's root until the tab goes.
 */
public class HomeCenter {
    private ViewGroup root;

    public HomeCenter(ViewGroup root) {
        this.root = root;
    }

    public void destroy() {
        root = null;
    }
}
