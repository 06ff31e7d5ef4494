package com.norvara.browser.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.callbacks.BrowserControl;
import com.norvara.browser.callbacks.CheckChangeCallback;
import com.norvara.browser.callbacks.FileOperationListener;
import com.norvara.browser.callbacks.HideListener;
import com.norvara.browser.callbacks.LoadCallback;
import com.norvara.browser.callbacks.ResultCallback;
import com.norvara.browser.callbacks.SearchController;
import com.norvara.browser.callbacks.StartStopListener;
import com.norvara.browser.common.settings.EngineResourceMap;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.find.FindInPageHelper;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.homecenter.customlogo.EditLogoView;
import com.norvara.browser.listener.ConfigUpdateListener;
import com.norvara.browser.listener.CloseListener;
import com.norvara.browser.listener.ProgressListener;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.ListenerRegistry;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.StatsReporter;
import com.norvara.browser.manager.TabDependencies;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.menu.DownloadRecordCallback;
import com.norvara.browser.menu.EdgeSlideController;
import com.norvara.browser.menu.ExitController;
import com.norvara.browser.menu.LinkContextMenu;
import com.norvara.browser.menu.LocalBookmarkWriter;
import com.norvara.browser.menu.MenuActions;
import com.norvara.browser.menu.ShareActions;
import com.norvara.browser.menu.TabUrlLoader;
import com.norvara.browser.menu.VideoViewController;
import com.norvara.browser.service.SuggestionEventService;
import com.norvara.browser.tabview.HomeTabView;
import com.norvara.browser.tabview.TabPage;
import com.norvara.browser.tabview.TabWebView;
import com.norvara.browser.token.TokenFetcher;
import com.norvara.browser.update.AppUpdateChecker;
import com.norvara.browser.update.ConfigUpdater;
import com.norvara.browser.update.DownloadApkService;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.utils.PermissionHelper;
import com.norvara.browser.utils.SearchEngineUtils;
import com.norvara.browser.view.AddFavMenuView;
import com.norvara.browser.view.FullScreenController;
import com.norvara.browser.view.ImageActionMenu;
import com.norvara.browser.view.LinkActionMenu;
import com.norvara.browser.view.MultiWindowView;
import com.norvara.browser.view.SearchBar;
import com.norvara.browser.view.SearchBarPanel;
import com.norvara.browser.view.SearchFrame;
import com.norvara.browser.view.ToolbarHint;
import com.norvara.browser.video.CustomVideoView;
import com.norvara.browser.video.FullscreenVideoHelper;
import com.norvara.browser.video.VideoPlayerManager;
import com.norvara.browser.ytbdownload.YtbVideoActivity;
import com.norvara.business.ad_business.AdManager;
import com.norvara.business.search.view.QuickInputView;

/**
 * The browser window: creates the address bar, the tabs, the find bar, the bottom toolbar and its menu, joins them,
 * and opens the URLs it is handed.
 */
public class BrowserActivity extends WheatBaseActivity implements TabDependencies, LoadCallback, ProgressListener,
        CloseListener, TabWebView.Callback, SearchController, HideListener, View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, FileOperationListener {
    private static final String EXTRA_GOTO = "com.norvara.browser.BrowserActivity.goto";
    private static final String ACTION_LOAD_SAVED_PAGE = "com.norvara.browser.BrowserActivity.load.savedpage";
    private static final String EXTRA_SAVED_PAGE = "com.norvara.browser.BrowserActivity.type.load.savedpage.data";

    private ViewGroup root;
    private ViewGroup content;
    private View toolbar;
    private SearchFrame searchFrame;
    private SearchBarPanel bar;
    private SearchBar findBar;
    private FullScreenController fullScreen;
    private EdgeSlideController edgeSlide;
    private ToolbarHint toolbarHint;
    private ShareActions shareActions;
    private MultiWindowView tabsView;
    private HomeTabView homeTab;
    private AddFavMenuView addFavView;
    private final ExitController exitController = new ExitController();
    private final TabUrlLoader urlLoader = new TabUrlLoader();
    private final MenuActions menuActions = new MenuActions(this, null);

    /** The bottom toolbar as the full-screen controller's second panel. */
    private final BrowserControl toolbarControl = new BrowserControl() {
        public void goBack() { toolbar.setVisibility(View.GONE); }
        public void goForward() { toolbar.setVisibility(View.GONE); }
        public void reload() { toolbar.setVisibility(View.VISIBLE); }
        public void stop() { toolbar.setVisibility(View.VISIBLE); }
        public boolean canGoBack() { return toolbar.isShown(); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        root = findViewById(R.id.e1);
        content = findViewById(R.id.es);
        toolbar = findViewById(R.id.toolbar);
        searchFrame = new SearchFrame(this);
        searchFrame.setVisibility(View.GONE);
        root.addView(searchFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        QuickInputView quickInput = new QuickInputView(this);
        quickInput.setVisibility(View.GONE);
        searchFrame.addView(quickInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        searchFrame.setController(this, quickInput);
        searchFrame.setHideListener(this);
        bar = new SearchBarPanel(new StartStopListener() {
            @Override
            public void onStart() {
                searchFrame.hideSearchFrame(true);
            }

            @Override
            public void onStop() {
            }
        }, this, content, searchFrame);
        bar.initViews();
        edgeSlide = new EdgeSlideController(this);
        FindInPageHelper finder = new FindInPageHelper();
        findBar = new SearchBar(this, finder, content);
        finder.setQueryListener(findBar);
        fullScreen = new FullScreenController(this);
        fullScreen.init(bar, toolbarControl, findBar);
        toolbarHint = new ToolbarHint(this, (ImageView) findViewById(R.id.eu), findViewById(R.id.a2j));
        shareActions = new ShareActions(root);
        ListenerRegistry.getInstance().setMenuListener(new VideoViewController(this));
        ListenerRegistry.getInstance().setLongClickListener(this);
        for (int id : new int[]{R.id.toolbar_back, R.id.toolbar_forward, R.id.toolbar_home, R.id.toolbar_tabs,
                R.id.toolbar_menu, R.id.ytb_download}) {
            findViewById(id).setOnClickListener(this);
        }
        ListenerRegistry.getInstance().setPageListener(new DownloadRecordCallback());
        AppContext.getInstance().init(this, content, findViewById(R.id.home), this, searchFrame, edgeSlide, this,
                ListenerRegistry.getInstance().getPageListener(), toolbarHint);
        ViewGroup homePage = findViewById(R.id.home_page);
        homeTab = new HomeTabView(homePage);
        homeTab.bind(null, searchFrame, edgeSlide, edgeSlide, (EditLogoView) homePage.findViewById(R.id.hy));
        SettingsManager.getInstance().addListener(this);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                StatsReporter.loadJsInfos();
            }
        });
        AppUpdateChecker.checkUpdate(new Runnable() {
            @Override
            public void run() {
                showUpdateTip();
            }
        });
        AdManager.getInstance().fetchAdSwitch();
        AdManager.getInstance().loadNativeAd();
        startService(new Intent(this, SuggestionEventService.class));
        TaskRunner.execute(new TokenFetcher(new ResultCallback() {
            @Override
            public void onResult(int code, String message, String token) {
                if (code == TokenFetcher.CODE_SUCCESS) {
                    DownloadRecordUtils.putString(EngineResourceMap.tokenKey, token);
                    DownloadRecordUtils.commit();
                }
            }
        }));
        TaskRunner.execute(new ConfigUpdater(new ConfigUpdateListener() {
            @Override
            public void onFileUpdated(String name, File file) {
                StatsReporter.loadJsInfos();
            }
        }));
        PermissionHelper.requestPermissions(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Opens the URL that the intent carries (WelcomeActivity's, a bookmark's, a saved page, a notification...). */
    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_GOTO);
        if (url == null) {
            url = intent.getStringExtra("system_content_url");
        }
        if (url == null) {
            url = intent.getStringExtra("fb_link");
        }
        if (url == null && ACTION_LOAD_SAVED_PAGE.equals(intent.getAction())) {
            url = "file://" + intent.getStringExtra(EXTRA_SAVED_PAGE);
        }
        if (url == null && Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            url = SearchEngineUtils.buildSearchUrl(intent.getStringExtra(SearchManager.QUERY), this);
        }
        if (url == null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            url = intent.getDataString();
        }
        if (url != null) {
            navigate(url);
        }
    }

    /** Loads the URL in the current tab and shows it in the address bar. */
    public void navigate(String url) {
        urlLoader.onTabUrl(AppContext.getInstance().getCurrentTab(), url);
        bar.setSearchText(url);
    }

    /** The search page's choice: an address, a history row or an engine search. */
    @Override
    public void navigate(int type, String url, boolean isSearch) {
        navigate(url);
    }

    /** The search page closed: the tab and the address bar show again. */
    @Override
    public void onHide() {
        AppContext.getInstance().getCurrentTab().setVisible(true);
        bar.showBarView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                AppContext.getInstance().goBack();
                break;
            case R.id.toolbar_forward:
                AppContext.getInstance().goForward();
                break;
            case R.id.toolbar_home:
                AppContext.getInstance().goHome();
                AdManager.getInstance().showBackHomeAd();
                break;
            case R.id.toolbar_tabs:
                showTabs();
                break;
            case R.id.toolbar_menu:
                menuActions.showFeatureDialog();
                break;
            case R.id.ytb_download:
                startActivity(new Intent(this, YtbVideoActivity.class).putExtra("youtube_url",
                        AppContext.getInstance().getCurrentUrl()));
                break;
            default:
                break;
        }
    }

    /** Offers the new version that the update check stored, once; its button downloads it. */
    private void showUpdateTip() {
        if (AppConstants.hasShownUpdateTip) {
            return;
        }
        AppConstants.hasShownUpdateTip = true;
        final CommonDialog dialog = new CommonDialog(this, getString(R.string.d4),
                DownloadRecordUtils.getString(EngineResourceMap.descKey, ""));
        dialog.setOkButton(getString(R.string.update_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(BrowserActivity.this, DownloadApkService.class)
                        .putExtra("download_url", DownloadRecordUtils.getString(EngineResourceMap.urlKey, null))
                        .putExtra("download_md5", DownloadRecordUtils.getString(EngineResourceMap.md5Key, null)));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showTabs() {
        root.removeView(tabsView);
        tabsView = new MultiWindowView(this);
        root.addView(tabsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabsView.setup(AppContext.getInstance(), null, false, findViewById(R.id.tabs_mask));
        tabsView.show();
    }

    /** A tap in the menu (R.array.feature_items). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                AppContext.getInstance().openUrl(null, false, false, true);
                break;
            case 1:
                menuActions.openBookmarks();
                break;
            case 2:
                menuActions.openHistory();
                break;
            case 3:
                menuActions.openDownloads();
                break;
            case 4:
                menuActions.openSettings();
                break;
            case 5:
                menuActions.openSystemNews();
                break;
            case 6:
                findBar.setExpanded(true);
                findBar.reload();
                break;
            case 7:
                showAddFav();
                break;
            case 8:
                shareActions.shareImage();
                break;
            case 9:
                menuActions.toggleImages();
                break;
            case 10:
                menuActions.toggleUserAgent();
                break;
            case 11:
                menuActions.toggleNoTrace();
                break;
            case 12:
                exitController.handleBack(this, 2);
                break;
            default:
                break;
        }
    }

    private void showAddFav() {
        if (addFavView == null) {
            addFavView = new AddFavMenuView(this);
            root.addView(addFavView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addFavView.bindItem(new LocalBookmarkWriter());
        }
        addFavView.refreshIcons();
        addFavView.showMenu();
    }

    /** Long press on a page: the menu for a link, an image or a linked image. */
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
        String title = AppContext.getInstance().getCurrentTitle();
        switch (hit.getType()) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                new LinkActionMenu(this, hit.getExtra(), title, title, null, null)
                        .showAtLocation(v, Gravity.CENTER, 0, 0);
                return true;
            case WebView.HitTestResult.IMAGE_TYPE:
                new ImageActionMenu(this, hit.getExtra(), title, null, null).showAtLocation(v, Gravity.CENTER, 0, 0);
                return true;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                LinkContextMenu menu = new LinkContextMenu(this, hit.getExtra(), hit.getExtra(), title,
                        AppContext.getInstance().getCurrentUrl(), null, null);
                menu.setPageTitle(title);
                menu.showAtLocation(v, Gravity.CENTER, 0, 0);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        TabPage tab = AppContext.getInstance().getCurrentTab();
        View inlineVideo = findViewById(R.id.a2m);
        if (FullscreenVideoHelper.getInstance().isFullscreen()) {
            FullscreenVideoHelper.getInstance().onBackPressed();
        } else if (inlineVideo != null && inlineVideo.isShown()) {
            ((CustomVideoView) inlineVideo.getParent()).onBack();
        } else if (searchFrame.isShown()) {
            searchFrame.hideSearchFrame(true);
        } else if (findBar.canGoBack()) {
            findBar.close();
        } else if (tabsView != null && tabsView.isShown()) {
            tabsView.hide();
        } else if (addFavView != null && addFavView.isShown()) {
            addFavView.hideMenu();
        } else if (tab != null && tab.canNavigateBack()) {
            AppContext.getInstance().goBack();
            AdManager.getInstance().maybeShowInterstitial();
        } else {
            exitController.handleBack(this, 1);
        }
    }

    // Page events of the tabs.

    @Override
    public void onLoaded(String url, int progress, boolean finished, String title) {
        findViewById(R.id.ytb_download).setVisibility(url != null && url.contains("youtube.com/") ? View.VISIBLE
                : View.GONE);
        if (finished || title != null) {
            bar.updateTitle(title != null ? title : url);
        } else {
            bar.setSearchText(url);
        }
    }

    @Override
    public void onProgressChanged(int tabIndex, int progress) {
        bar.getProgressView().onTabChangedAt(progress, false, tabIndex);
    }

    @Override
    public void onWebViewShown(View view) {
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (y > oldY) {
                    fullScreen.onTriggered();
                }
            }
        });
        if (view.getParent() != content) {
            content.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view);
        }
    }

    @Override
    public void onPageFinished(TabPage tab, String url) {
        if (SettingsManager.getInstance().isHistoryEnabled() && !AppContext.getInstance().isIncognito()
                && !SettingsManager.getInstance().isNoTraceMode()) {
            HistoryService.getInstance().recordVisit(url, tab.getTitle());
        }
    }

    @Override
    public void onClose(TabPage tab) {
        AppContext.getInstance().closeTab(tab.getTabIndex());
    }

    // What each tab is handed.

    @Override
    public LoadCallback getUiController() {
        return this;
    }

    @Override
    public ProgressListener getProgressListener() {
        return this;
    }

    @Override
    public CloseListener getCloseListener() {
        return this;
    }

    @Override
    public View.OnLongClickListener getLongClickListener() {
        return this;
    }

    @Override
    public CheckChangeCallback getTabEventListener() {
        return bar.getPresenter();
    }

    @Override
    public void onBooleanChanged(String key, boolean newValue) {
        if ("ENABLE_INCOGNITO".equals(key) && tabsView != null) {
            tabsView.updatePrivacyIcon(newValue, true);
        }
        if ("ENABLE_NO_IMAGE".equals(key)) {
            for (AppContext.TabItem item : AppContext.getInstance().getTabs()) {
                item.tab.getWebView().setNoImage(newValue);
            }
        }
    }

    @Override
    public void onIntChanged(String key, int newValue) {
    }

    @Override
    public void onStringChanged(String key, String newValue) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        TabPage tab = AppContext.getInstance().getCurrentTab();
        if (tab != null) {
            tab.pauseTab();
            tab.onPause();
        }
        VideoPlayerManager.getInstance().saveProgress(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TabPage tab = AppContext.getInstance().getCurrentTab();
        if (tab != null) {
            tab.onResume();
        }
        VideoPlayerManager.getInstance().restoreProgress(this);
        PermissionHelper.requestMissingPermissions(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TabWebView webView = AppContext.getInstance().getCurrentWebView();
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        SettingsManager.getInstance().removeListener(this);
        fullScreen.unregisterListener();
        homeTab.destroy();
        ListenerRegistry.getInstance().reset();
        super.onDestroy();
    }
}
