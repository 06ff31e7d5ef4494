package com.norvara.browser.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.norvara.browser.callbacks.OpenCloseListener;
import com.norvara.browser.callbacks.RecordCallback;
import com.norvara.browser.callbacks.SearchFrameEventListener;
import com.norvara.browser.common.webview.WebViewConfig;
import com.norvara.browser.interfaces.EdgeSlideCallback;
import com.norvara.browser.service.IAdBlockService;
import com.norvara.browser.tabview.HomeView;
import com.norvara.browser.tabview.TabPage;
import com.norvara.browser.tabview.TabWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the browser window: opens, switches and closes them, and passes navigation to the current one.
 * A tab shows either the home page (the home container) or its web view (in the content container).
 */
public class AppContext {
    private static AppContext instance;

    /** A tab as the tab switcher lists it. */
    public static class TabItem {
        public final TabPage tab;

        TabItem(TabPage tab) {
            this.tab = tab;
        }
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private TabItem current;
    private int nextTabId;
    private Activity activity;
    private ViewGroup webContainer;
    private View homeContainer;
    private HomeView homeView;
    private TabDependencies deps;
    private SearchFrameEventListener searchFrameListener;
    private EdgeSlideCallback slideHandler;
    private TabWebView.Callback webViewCallback;
    private RecordCallback downloadHandler;
    private OpenCloseListener pageStateListener;
    private final AdBlockConnector adBlockConnector = new AdBlockConnector();

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /** Binds the window's containers and handlers and opens the first tab on the home page. */
    public void init(Activity activity, ViewGroup webContainer, View homeContainer, TabDependencies deps,
                     SearchFrameEventListener searchFrameListener, EdgeSlideCallback slideHandler,
                     TabWebView.Callback webViewCallback, RecordCallback downloadHandler,
                     OpenCloseListener pageStateListener) {
        tabs.clear();
        current = null;
        this.activity = activity;
        this.webContainer = webContainer;
        this.homeContainer = homeContainer;
        this.homeView = new HomeView(homeContainer);
        this.deps = deps;
        this.searchFrameListener = searchFrameListener;
        this.slideHandler = slideHandler;
        this.webViewCallback = webViewCallback;
        this.downloadHandler = downloadHandler;
        this.pageStateListener = pageStateListener;
        adBlockConnector.bindAdBlockService(activity.getApplicationContext());
        openUrl(null, false, false, true);
    }

    /** Opens a new tab with the URL (or the home page), in front or behind the current one. */
    public void openUrl(String url, boolean incognito, boolean background, boolean homeMode) {
        WebViewConfig config = new WebViewConfig(SettingsManager.getInstance().isNoImageMode(),
                incognito || isIncognito() || SettingsManager.getInstance().isNoTraceMode());
        TabPage tab = new TabPage(this, deps, activity, config, homeMode || url == null, nextTabId++,
                searchFrameListener, slideHandler, webViewCallback, slideHandler, downloadHandler);
        tabs.add(new TabItem(tab));
        if (!background || current == null) {
            switchToTab(tab.getTabIndex());
        } else {
            current.tab.setVisible(true);
        }
        if (url != null) {
            tab.loadUrl(url, 0);
        }
    }

    /** Opens the URL in the current tab (a home page tile or its More tile). */
    public void openUrl(String url, int from) {
        TabPage tab = getCurrentTab();
        tab.setSnapshotName(getSnapshotName());
        tab.loadUrlAndShow(url);
    }

    public void switchToTab(Integer tabId) {
        TabItem item = findItem(tabId);
        if (item == null) {
            return;
        }
        if (current != null && current != item) {
            current.tab.onTabLeave();
            current.tab.onPause();
        }
        current = item;
        item.tab.onResume();
        item.tab.setVisible(true);
    }

    public void closeTab(Integer tabId) {
        TabItem item = findItem(tabId);
        if (item == null) {
            return;
        }
        int position = tabs.indexOf(item);
        tabs.remove(item);
        if (item == current) {
            current = null;
            webContainer.removeAllViews();
            if (tabs.isEmpty()) {
                openUrl(null, false, false, true);
            } else {
                switchToTab(tabs.get(Math.max(0, position - 1)).tab.getTabIndex());
            }
        }
        item.tab.destroy();
    }

    /** Closes every tab; with reopen a new home tab takes their place. */
    public void closeAllTabs(boolean reopen) {
        for (TabItem item : tabs) {
            item.tab.destroy();
        }
        tabs.clear();
        current = null;
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (reopen) {
            openUrl(null, false, false, true);
        }
    }

    public List<TabItem> getTabs() {
        return tabs;
    }

    private TabItem findItem(Integer tabId) {
        for (TabItem item : tabs) {
            if (item.tab.getTabIndex() == tabId) {
                return item;
            }
        }
        return null;
    }

    public TabPage getTab(int tabId) {
        TabItem item = findItem(tabId);
        return item != null ? item.tab : null;
    }

    public TabPage getCurrentTab() {
        return current != null ? current.tab : null;
    }

    public int getCurrentTabId() {
        return current != null ? current.tab.getTabIndex() : -1;
    }

    public TabWebView getCurrentWebView() {
        return current != null ? current.tab.getWebView() : null;
    }

    public String getCurrentUrl() {
        TabPage tab = getCurrentTab();
        return tab == null || tab.isHomeMode() ? null : tab.getUrl();
    }

    public String getCurrentTitle() {
        TabPage tab = getCurrentTab();
        return tab == null ? null : tab.getDisplayTitle();
    }

    public boolean isHomePage() {
        TabPage tab = getCurrentTab();
        return tab == null || tab.isHomeMode();
    }

    public boolean isIncognito() {
        return SettingsManager.getInstance().isIncognito();
    }

    public String getSnapshotName() {
        return current != null ? current.tab.getSnapshotName() : "";
    }

    /** The ad-block service, once it is bound. */
    public IAdBlockService getAdBlockService() {
        return adBlockConnector.getAdBlockService();
    }

    public Activity getActivity() {
        return activity;
    }

    public HomeView getHomeView() {
        return homeView;
    }

    public OpenCloseListener getPageStateListener() {
        return pageStateListener;
    }

    public void setHomeVisibility(int visibility) {
        homeContainer.setVisibility(visibility);
    }

    public void setWebVisibility(int visibility) {
        webContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE && current != null) {
            deps.getProgressListener().onWebViewShown(current.tab.getWebView().getWebViewHolder().getView());
        }
    }

    /** Shows the tab again after its web view was made anew. */
    public void refreshTab(int tabId) {
        if (tabId == getCurrentTabId()) {
            current.tab.setVisible(true);
        }
    }

    public void goBack() {
        if (current != null) {
            current.tab.goBack();
        }
    }

    public void goForward() {
        if (current != null) {
            current.tab.goForward();
        }
    }

    /** Shows the home page in the current tab. */
    public void goHome() {
        if (current != null) {
            current.tab.showHomeMode();
            current.tab.setVisible(true);
        }
    }

    public void setUserAgent(String userAgent) {
        for (TabItem item : tabs) {
            item.tab.setUserAgent(item == current, userAgent);
        }
    }

    /** Forgets cookies, caches and web storage. */
    public void clearData() {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        for (TabItem item : tabs) {
            item.tab.getWebView().getWebViewHolder().clearCache(true);
        }
    }

    /** The tab actions that the address bar calls (this window's tabs). */
    public AppContext getController() {
        return this;
    }

    public void loadUrl(String url, TabWebView webView) {
        webView.loadUrl(url, 0);
    }

    public void reload() {
        if (current != null) {
            current.tab.getWebView().getWebViewHolder().reload();
        }
    }

    public void stopLoading() {
        if (current != null) {
            current.tab.stopLoading();
        }
    }

    /** Downloads that the long-press menus start. */
    public AppContext getDownloader() {
        return this;
    }

    public void startDownload(String url, int flags) {
        downloadHandler.onRecordSaved(url, null, null, null, "0", getCurrentUrl(), flags);
    }
}
