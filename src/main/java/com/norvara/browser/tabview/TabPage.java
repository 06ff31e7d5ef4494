/*
 * Represents one browser tab. It owns a TabWebView built from the given config and listeners, plus
 * a flag telling whether the tab shows the home view shared through AppContext or its web page.
 * Mode changes and setVisible switch the home and web containers through the manager, while
 * navigation goes to the web view, leaving home mode first when needed. Thumbnails are captured
 * from the active view, kept as a Bitmap and written as PNG files under the app's files directory,
 * with disk work posted to TaskRunner. A pending title and URL stand in for the page until
 * loadPendingUrl loads it.
 */
package com.norvara.browser.tabview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.CheckChangeCallback;
import com.norvara.browser.callbacks.LoadCallback;
import com.norvara.browser.callbacks.RecordCallback;
import com.norvara.browser.callbacks.SearchFrameEventListener;
import com.norvara.browser.common.webview.WebViewConfig;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.utils.UrlUtils;
import com.norvara.browser.listener.CloseListener;
import com.norvara.browser.listener.ProgressListener;
import com.norvara.browser.interfaces.EdgeSlideCallback;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TabDependencies;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.ytbdownload.BitmapCallback;

import java.io.File;
import java.util.Map;
import java.util.Random;

/**
 * 标签页
 */
public class TabPage {

    /**
     * Set by setTitleAndUrl. While the URL is non-empty, getDisplayTitle and getDisplayUrl report
     * these values instead of the web view's, and loadPendingUrl consumes the URL.
     */
    private String pendingUrl;
    private String pendingTitle;
    /**
     * True while the tab shows the shared home view instead of its web page.
     */
    private boolean homeMode;

    /**
     * These flags are only stored and returned through their setters and getters; canNavigateBack
     * asks the web view instead.
     */
    private boolean canGoBack = true;
    private boolean canGoForward = true;

    /**
     * Compared with the manager's current tab id to decide whether page state callbacks fire, and
     * passed to refreshTab.
     */
    private int tabIndex;
    private Bitmap snapshot;
    /**
     * Empty until saveSnapshot derives a name or setSnapshotName restores one.
     */
    private String snapshotName = new String();


    private TabWebView webView;
    private LoadCallback uiController;
    private ProgressListener progressListener;
    private CloseListener closeListener;
    private Activity activity;
    private WebViewConfig webViewConfig;
    private CheckChangeCallback tabListener;
    private View.OnLongClickListener longClickListener;
    private EdgeSlideCallback touchHandler;
    private TabWebView.Callback webViewCallback;
    private EdgeSlideCallback swipeController;
    private RecordCallback downloadHandler;
    private AppContext manager;
    /**
     * Shared home view, taken from the manager in initMode.
     */
    private HomeView homeView;

    /**
     * Removes this tab's PNG from the snapshot directory.
     */
    private void deleteSnapshotFile() {
        FileSizeFormatter.deleteFile(new File(getSnapshotPath()));
    }

    /**
     * Captures synchronously from the visible view, replacing any earlier bitmap, then persists
     * it.
     */
    private Bitmap takeSnapshot() {
        if (homeMode) {
            this.snapshot = homeView.captureSnapshot();
        } else {
            this.snapshot = webView.captureSnapshot();
        }
        saveSnapshot();
        return snapshot;
    }

    /**
     * Builds the files directory path plus "/sub_image" and a trailing separator, so a file name
     * can be appended directly.
     */
    private String getSnapshotDir() {
        return String.format("%s/%s", activity.getFilesDir().toString(), "sub_image") + File.separator;
    }

    private String getSnapshotPath() {
        return getSnapshotDir() + snapshotName;
    }

    /**
     * A name is derived once from the page URL plus a random number from 0 to 99999998, for
     * example the URL's file-name form followed by 4821 and ".png". Later saves reuse that name
     * and overwrite the same file. The directory is computed before the write is posted to
     * TaskRunner.
     */
    private void saveSnapshot() {
        if (snapshot != null) {
            if (snapshotName.isEmpty()) {
                snapshotName = UrlUtils.toFileName(webView.getUrl()) + String.valueOf(new Random().nextInt(99999999)) + ".png";
            }
            final String dir = getSnapshotDir();
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    FileSizeFormatter.saveBitmap(snapshot, dir, snapshotName);
                }
            });
        }
    }

    /**
     * In home mode, the home view's stored snapshot is used at once. In web mode, the bitmap is
     * requested and arrives later through bitmapCallback.
     */
    private void loadHomeSnapshot() {
        if (homeMode) {
            snapshot = homeView.getSnapshot();
            saveSnapshot();
        } else {
            webView.requestSnapshot(bitmapCallback);
        }
    }

    /**
     * Replaces the webView field with a new TabWebView wired to every listener held here; callers
     * replacing a view destroy the old one first.
     */
    private void createWebView(WebViewConfig config) {
        webView = new TabWebView(this);
        webView.init(progressListener, uiController, activity, config, longClickListener, tabListener,
                touchHandler, webViewCallback, swipeController, downloadHandler, closeListener);

    }

    /**
     * Receives web view bitmaps asynchronously, keeps each as the current snapshot and saves it.
     */
    private BitmapCallback bitmapCallback = new BitmapCallback() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            snapshot = bitmap;
            saveSnapshot();
        }
    };

    /**
     * The web view is created in both modes so it exists for later navigation; only container
     * visibility differs, and the flag is set last.
     */
    private void initMode(boolean homeMode) {
        homeView = manager.getHomeView();
        createWebView(webViewConfig);
        if (homeMode) {
            manager.setHomeVisibility(View.VISIBLE);
            manager.setWebVisibility(View.GONE);
        } else {
            manager.setHomeVisibility(View.GONE);
            manager.setWebVisibility(View.VISIBLE);
        }
        this.homeMode = homeMode;
    }

    /**
     * Listener dependencies are copied from deps before initMode, because createWebView passes
     * them to the web view.
     */
    public TabPage(AppContext manager, TabDependencies deps, Activity activity, WebViewConfig config, boolean shouldOpenHome,
                   int tabIndex, SearchFrameEventListener callback, EdgeSlideCallback touchHandler, TabWebView.Callback webViewCallback,
                   EdgeSlideCallback swipeController, RecordCallback downloadHandler) {
        this.manager = manager;
        this.uiController = deps.getUiController();

        this.progressListener = deps.getProgressListener();

        this.closeListener = deps.getCloseListener();
        this.activity = activity;
        this.tabIndex = tabIndex;
        this.webViewConfig = config;
        this.longClickListener = deps.getLongClickListener();
        this.tabListener = deps.getTabEventListener();
        this.webViewCallback = webViewCallback;
        this.touchHandler = touchHandler;
        this.swipeController = swipeController;
        this.downloadHandler = downloadHandler;
        initMode(shouldOpenHome);
    }

    /**
     * In web mode with no cached bitmap this can return null, since the bitmap comes later through
     * bitmapCallback. In home mode it captures on demand.
     */
    public Bitmap getSnapshot() {
        if (homeMode) {
            if (snapshot == null) {
                snapshot = homeView.captureSnapshot();
                saveSnapshot();
            }
        } else {
            if (snapshot == null) {
                loadHomeSnapshot();
            }
        }
        return snapshot;
    }

    /**
     * Captures and saves after a 500 ms delay through TaskRunner.
     */
    public void scheduleSnapshot() {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                takeSnapshot();
            }
        }, 500L);
    }


    /**
     * Forces a fresh synchronous capture, unlike getSnapshot, which reuses the cached bitmap.
     */
    public Bitmap refreshSnapshot() {
        return takeSnapshot();
    }

    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    public String getSecondaryUrl() {
        return webView != null ? webView.getOriginalUrl() : null;
    }

    public String getTitle() {
        return webView != null ? webView.getTitle() : null;
    }

    public boolean isCanGoForward() {
        return canGoForward;
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Restores a saved thumbnail. The name is set at once, but the bitmap is decoded from that
     * path through TaskRunner, so snapshot is unchanged until the task runs.
     */
    public void setSnapshotName(String snapshotName) {
        this.snapshotName = snapshotName;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                snapshot = FileSizeFormatter.decodeBitmap(getSnapshotPath());
            }
        });
    }

    public void setTitleAndUrl(String title, String url) {
        pendingTitle = title;
        pendingUrl = url;
    }

    /**
     * Ignored while no web view exists.
     */
    public void setPageInfo(String title, String url, String s, String s1, String s2) {
        if (webView != null)
            webView.setPageInfo(title, url, s, s1, s2);
    }

    public void evaluateScript(String script, ValueCallback<String> result) {
        if (webView != null)
            webView.evaluateScript(script, false, result);
    }


    public void loadUrl(String url, int policy) {
        webView.loadUrl(url, policy);
    }

    public void loadUrlWithHeaders(String url, int policy, Map<String, String> headers) {
        webView.loadUrlWithHeaders(url, policy, headers);
    }

    /**
     * Destroys the current web view before building one from the new config, then asks the manager
     * to refresh this tab's index.
     */
    public void setWebViewConfig(WebViewConfig config) {
        webView.destroy();
        this.webViewConfig = config;
        createWebView(webViewConfig);
        manager.refreshTab(tabIndex);
    }

    public void setDesktopMode(boolean flag) {
        webView.setDesktopMode(flag);
    }

    public void setUserAgent(boolean flag, String userAgent) {
        webView.setUserAgent(flag, userAgent);
    }

    public void setScrollPosition(int y) {
        webView.setScrollPosition(y);
    }

    /**
     * Both empty and null count as no pending URL.
     */
    public boolean hasPendingUrl() {
        return !TextUtils.isEmpty(pendingUrl);
    }

    /**
     * Loads with policy 0 and leaves home mode.
     */
    public void loadUrlAndShow(String url) {
        webView.loadUrl(url, 0);
        showWebMode();
    }

    public void setTextZoom(int percent) {
        webView.setTextZoom(percent);
    }

    public void setProgress(int progress) {
        webView.getWebViewHolder().setProgress(progress);
    }

    /**
     * When hidden, both containers are hidden. When visible, exactly one is shown according to
     * homeMode, and in web mode the progress listener receives the web view.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            manager.setHomeVisibility(View.GONE);
            manager.setWebVisibility(View.GONE);
        } else if (homeMode) {
            manager.setHomeVisibility(View.VISIBLE);
            manager.setWebVisibility(View.GONE);
        } else {
            manager.setWebVisibility(View.VISIBLE);
            manager.setHomeVisibility(View.GONE);
            if (progressListener != null) {
                progressListener.onWebViewShown(webView.getWebViewHolder().getView());
            }
        }
    }

    /**
     * Loads with policy 0 and clears the URL so it loads only once; pendingTitle is kept.
     */
    public void loadPendingUrl() {
        if (!TextUtils.isEmpty(pendingUrl)) {
            webView.loadUrl(pendingUrl, 0);
            pendingUrl = null;
        }
    }

    public void setTitle(String title) {
        if (webView != null)
            webView.setTitle(title);
    }

    public void setJavascriptEnabled(boolean flag) {
        if (webView != null)
            webView.setJavascriptEnabled(flag);
    }

    /**
     * Deletes the whole snapshot directory, which is shared by every TabPage of the same activity.
     */
    public void clearSnapshotDir() {
        FileSizeFormatter.deleteFile(new File(getSnapshotDir()));
    }

    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;
    }

    /**
     * The web view is destroyed and the bitmap recycled first. The PNG is deleted only when both
     * tab restore and history are off. References are cleared last, so no method using activity,
     * manager or homeView may be called afterwards.
     */
    public void destroy() {
        webView.destroy();
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        boolean flag = SettingsManager.getInstance().isRestoreTabs();
        boolean hasHistory = SettingsManager.getInstance().isHistoryEnabled();
        if (!flag && !hasHistory)
            deleteSnapshotFile();
        activity = null;
        uiController = null;
        progressListener = null;
        closeListener = null;
        manager = null;
        homeView = null;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    /**
     * Home mode shows a fixed string resource; otherwise a pending title takes priority over the
     * web view's title.
     */
    public String getDisplayTitle() {
        if (homeMode) {
            return activity.getString(R.string.ef);
        } else {
            if (hasPendingUrl()) {
                return pendingTitle;
            } else {
                return webView.getTitle();
            }
        }
    }

    public String getDisplayUrl() {
        return homeMode ? "" : (hasPendingUrl() ? pendingUrl : webView.getUrl());
    }

    public String getSnapshotName() {
        return this.snapshotName;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /**
     * In home mode, going back first returns to the web page. Only when that page is the bundled
     * home.html asset does the web view also step back.
     */
    public void goBack() {
        if (!homeMode) {
            webView.goBack();
        } else {
            showWebMode();
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.equals("file:///android_asset/html/home.html")) {
                webView.goBack();
            }
        }
    }

    public void goForward() {
        if (!homeMode) {
            webView.goForward();
        } else {
            showWebMode();
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.equals("file:///android_asset/html/home.html")) {
                webView.goForward();
            }
        }
    }

    public boolean isLoading() {
        return webView.isLoading();
    }

    /**
     * In home mode it returns true for an ordinary web page, since going back there means leaving
     * home mode. On the bundled home asset it defers to the web view, and with no URL it returns
     * false.
     */
    public boolean canNavigateBack() {
        if (!homeMode) {
            return webView.canNavigateBack();
        } else {
            String url = webView.getUrl();
            if (url == null) {
                return false;
            } else {
                return url.equals("file:///android_asset/html/home.html") ? webView.canNavigateBack() : true;
            }
        }
    }


    public void goBackInWebView() {
        webView.stepBack();
    }

    public void goForwardInWebView() {
        webView.stepForward();
    }

    /**
     * Sets the flag and pauses the web view without changing container visibility, unlike
     * showWebMode.
     */
    public void showHomeMode() {
        homeMode = true;
        webView.onPause();
    }

    public void showWebMode() {
        homeMode = false;
        manager.setWebVisibility(View.VISIBLE);
        manager.setHomeVisibility(View.GONE);
        webView.onResume();
    }

    public boolean isHomeMode() {
        return homeMode;
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public TabWebView getWebView() {
        return webView;
    }

    /** The page's own view (its WebView). */
    public View getPage() {
        return webView.getWebViewHolder().getView();
    }

    public void scrollToTop() {
        webView.getWebViewHolder().getView().scrollTo(0, 0);
    }

    /**
     * Acts only for the current tab and only when the manager has a page state listener.
     */
    public void takeSnapshotIfNeeded() {
        if (manager != null && manager.getPageStateListener() != null && manager.getCurrentTabId() == this.tabIndex) {
            // only pages longer than 1.2 screens
            if (webView.getWebViewHolder().getContentHeight() * webView.getWebViewHolder().getContentScale() > AppConstants.screenHeight * 1.2) {
                // Example: screenHeight 2000 gives a limit of 2400. Content height 1000 at scale
                // 3.0 gives 3000, so onOpen fires, while at scale 2.0 it gives 2000 and nothing
                // happens.
                manager.getPageStateListener().onOpen();
            }
        }
    }

    /**
     * pauseTab and onTabLeave both send onClose under the same current-tab condition.
     */
    public void pauseTab() {
        if (manager != null && manager.getPageStateListener() != null && manager.getCurrentTabId() == this.tabIndex) {
            manager.getPageStateListener().onClose();
        }
    }

    public void onTabLeave() {
        if (manager != null && manager.getPageStateListener() != null && manager.getCurrentTabId() == this.tabIndex) {
            manager.getPageStateListener().onClose();
        }
    }

    public int getProgress() {
        return webView.getProgress();
    }
}
