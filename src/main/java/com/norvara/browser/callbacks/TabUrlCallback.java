package com.norvara.browser.callbacks;

import com.norvara.browser.tabview.TabPage;

public interface TabUrlCallback {

    // Dispatch tab url event.
    void onTabUrl(TabPage tab, String url);
}
