package com.norvara.browser.listener;

import com.norvara.browser.tabview.TabPage;

/**
 * Told when a page asks to close its tab (window.close()).
 */
public interface CloseListener {

    void onClose(TabPage tab);
}
