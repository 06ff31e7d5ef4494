/*
 * Loads a URL into a tab by posting the work through TaskRunner, so it runs later rather than
 * inside the callback. Before loading, an idle home-mode tab gets a fresh WebViewConfig built from
 * the current no-image and no-trace settings. Every tab then gets the current snapshot name from
 * AppContext.
 */
package com.norvara.browser.menu;

import com.norvara.browser.callbacks.TabUrlCallback;
import com.norvara.browser.common.webview.WebViewConfig;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.tabview.TabPage;

/**
 * Tab webView load Url Listener.
 */
public class TabUrlLoader implements TabUrlCallback {

    @Override
    public void onTabUrl(final TabPage tab, final String url) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // Only an idle home-mode tab is reconfigured, so a tab that is still loading keeps
                // its current config.
                if (tab.isHomeMode() && !tab.isLoading()) {
                    tab.setWebViewConfig(new WebViewConfig(SettingsManager.getInstance().isNoImageMode(),
                            SettingsManager.getInstance().isNoTraceMode()));
                }
                tab.setSnapshotName(AppContext.getInstance().getSnapshotName());
                tab.loadUrlAndShow(url);
            }
        });
    }
}
