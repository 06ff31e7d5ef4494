/*
 * Implements a full-screen search and address panel that shows often-visited history when the
 * input is empty, switches to live results and suggestions as the user types, and hands the final
 * URL to a SearchController. setController must run before the panel is opened, because navigator
 * and slidePanel are only assigned there and keyboard handling and submission use them without
 * null checks. The panel opens through onSearchStateChanged, which fills the input and forces the
 * keyboard up. A global layout listener then infers keyboard visibility from the visible window
 * frame and moves the slide panel above it, saving that top margin for each orientation. Each
 * small inner class holds the frame and forwards one callback or delayed task to its private
 * methods.
 */
package com.norvara.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.common.settings.EngineResourceMap;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.common.ui.EngineSelectDialog;
import com.norvara.browser.common.ui.EngineSelectDialog.EngineItem;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.norvara.browser.callbacks.HideListener;
import com.norvara.browser.callbacks.HostCallback;
import com.norvara.browser.callbacks.SearchController;
import com.norvara.browser.callbacks.SearchFrameEventListener;
import com.norvara.browser.callbacks.SlidePanel;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.history.HistoryOftenAdapter;
import com.norvara.browser.history.HistoryChangeListener;
import com.norvara.browser.history.HistoryItemListener;
import com.norvara.browser.history.HistoryOftenInfo;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.history.UrlSelectionListener;
import com.norvara.browser.homecenter.customlogo.JsonUtils;
import com.norvara.browser.kklibrary.bean.SearchEngineList;
import com.norvara.browser.kklibrary.utils.ImageLoader;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.utils.SearchEngineUtils;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.utils.UrlUtils;
import com.norvara.business.ad_business.AdManager;
import com.norvara.business.ad_business.CustomAdBannerView;
import com.norvara.business.search.SearchListener;
import com.norvara.business.search.view.HistoryResultListener;
import com.norvara.business.search.view.QuickInputView;
import com.norvara.business.search.view.SearchResultView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the action and clear buttons and as the frame-event sink that
 * opens the panel. It is also a history change listener, but only while the panel is visible, and
 * the suggestion view's URL delegate.
 */
public class SearchFrame extends RelativeLayout implements View.OnClickListener,
        SearchFrameEventListener, HistoryChangeListener, SearchSuggestionView.SuggestionOpenUrlListener {

    /**
     * Receives every submitted URL through navigate. It stays null until setController runs.
     */
    private SearchController navigator;
    public EditText urlInput;
    private ListView historyListView;
    private HistoryOftenAdapter historyAdapter;
    private CustomAdBannerView adBannerView;
    private SearchResultView resultView;
    private InputMethodManager inputMethodManager;
    private SlidePanel slidePanel;
    private HideListener hideListener;
    /**
     * Reset to an empty string on each onSearchStateChanged. UrlTextWatcher calls equalsIgnoreCase
     * on it whenever the input parses as a URL, so it must be non-null by then.
     */
    private String lastSuggestion;
    /**
     * Its current label doubles as the mode flag. onClick and EditorActionListener compare it with
     * R.string.gs, R.string.b0 and R.string.ea to pick search, close or open-URL, and only
     * UrlTextWatcher changes it.
     */
    private TextView actionButton;
    /**
     * Text put into the input when the panel opens; null means the input is emptied instead.
     */
    private String initialText;
    private View clearButton;
    private ImageView engineIcon;
    /**
     * View passed in by onSearchStateChanged. It is hidden while this panel is open and shown
     * again only on a manual close.
     */
    private View anchorView;
    /**
     * Holds the raw input text, with spaces kept, as stored by UrlTextWatcher or setSearchKey.
     * applySearchKey URL-decodes it to rerun a search after an engine change.
     */
    private String searchKey;
    private SearchSuggestionView suggestionView;
    private EngineSelectDialog engineDialog;
    /**
     * Query the panel was opened with. URL-like input equal to it, ignoring case, keeps the close
     * label instead of offering to open the URL.
     */
    private String pendingQuery;
    /**
     * Set only by onKeyboardChanged. The layout listener reports a hide only after a show, and
     * adjustPanelPosition skips small moves while this is true.
     */
    private boolean keyboardVisible;
    private RelativeLayout rootLayout;
    /**
     * Parsed from settings JSON and sorted by loadSearchEngines. It may stay null, in which case
     * the dialog list falls back to EngineResourceMap.
     */
    private SearchEngineList engineList;
    /** 从SharePreference中获取调整对话框上边距的信息 */
    private static String horizontalMarginKey = "HORIZONTAL_TOP_MARGIN";
    /**
     * Last saved top margin of the slide panel in landscape. Zero means nothing is saved yet,
     * which makes showSearchPanel switch the window to adjust-resize mode.
     */
    private int horizontalMargin;
    /**
     * Preference key for the portrait counterpart of the landscape margin.
     */
    private static String verticalMarginKey = "VERTICAL_TOP_MARGIN";

    private int verticalMargin;
    private LinearLayout historyContainer;

    /**
     * Records the typed query in history before navigating to the built URL. Passing true selects
     * mode 5 for the controller, where plain URL opens use mode 2.
     */
    private void recordAndSearch(String url, String query) {
        HistoryService.getInstance().recordSearch(query);
        submitQuery(url, true);
    }

    /**
     * After handing the URL to the controller, the panel closes with false, so anchorView stays
     * hidden after a navigation.
     */
    private void submitQuery(String url, boolean captureState) {
        if (captureState) {
            navigator.navigate(5, url, captureState);
        } else {
            navigator.navigate(2, url, captureState);
        }
        hideSearchFrame(false);
    }

    /**
     * Field initializers run after the RelativeLayout constructor but before setUp, so these
     * listener objects already exist when initChildViews and setController wire them in.
     */
    private QuickInputView.QuickInputListener quickInputListener = new QuickInputInserter(this);

    private SearchListener searchTextListener = new SearchInputSync(this);

    private HistoryItemListener historyListener = new HistoryInputListener(this);

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

    private Runnable adjustLayoutTask = new AdjustLayoutTask(this);

    public SearchFrame(Context context) {
        this(context, null);
    }

    /**
     * All inflation and wiring happen during construction; only the controller and slide panel
     * still have to be supplied through setController.
     */
    public SearchFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void searchQuery(String url) {
        submitQuery(url, false);
    }

    /**
     * Order matters here. The layout must be inflated before initChildViews looks up children, and
     * registerLayoutListener needs the rootLayout and actionButton that initChildViews assigns.
     */
    private void setUp() {
        LayoutInflater.from(getContext()).inflate(R.layout.ao, this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        /** SharePreference中获取调整对话框上边距的信息，若无，则返回开始的默认值 */
        horizontalMargin = DownloadRecordUtils.getInt(horizontalMarginKey, 0);
        // A missing preference yields 0, which showSearchPanel reads as no saved margin for that
        // orientation.
        verticalMargin = DownloadRecordUtils.getInt(verticalMarginKey, 0);
        loadSearchEngines();
        initChildViews();
        registerLayoutListener();
    }

    private void selectEngine(int itemIndex) {
        if (engineList == null || ListUtils.isEmpty(engineList.getDataList()))
            return;
        try {
            String name = engineList.getDataList().get(itemIndex).getEngineName();
            if (name == null || name.isEmpty())
                return;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the anchor, stores the text and starts an asynchronous history load, then fills the
     * input and shows the panel. The history result arrives later through HistoryResultCallback.
     */
    private void openQuery(String displayURL) {
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        initialText = displayURL;
        loadRecentHistory();
        restoreInputText();
        showSearchPanel();
    }

    /**
     * While the keyboard is up, history is hidden and the slide panel is placed above the
     * keyboard. When the keyboard goes away, the slide panel is hidden and history comes back only
     * if the adapter has rows.
     */
    private void onKeyboardChanged(boolean hasFocus) {
        if (hasFocus) {
            historyContainer.setVisibility(View.GONE);
            adjustPanelPosition();
            keyboardVisible = true;
        } else {
            slidePanel.setVisibility(View.GONE);
            if (historyAdapter == null || historyAdapter.getCount() == 0) {
                historyContainer.setVisibility(View.GONE);
            } else {
                // Shown through a short delayed post rather than directly, so the change lands
                // after the current layout callback returns.
                TaskRunner.postDelayed(new ShowHistoryTask(this), 10);
            }
            keyboardVisible = false;
        }
    }

    /**
     * If reading or parsing throws, the trace is printed and engineList keeps its previous value.
     * A null parse result leaves it null.
     */
    private void loadSearchEngines() {
        try {
            String json = SettingsManager.getInstance().getSearchEngineJson();
            engineList = JsonUtils.fromJson(json, SearchEngineList.class);
            if (engineList != null && !ListUtils.isEmpty(engineList.getDataList())) {
                // The list is sorted in place by its elements' natural order. The engine indices
                // used by the dialog and by updateEngineIcon refer to this sorted order.
                Collections.sort(engineList.getDataList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the caller asks for it and a key is stored. The key is decoded as UTF-8 and
     * rebuilt into a search URL for the engine now selected, then opened without recording
     * history. For example, a stored 'a%20b' is searched as 'a b'.
     */
    private void applySearchKey(boolean searchKeyEnabled) {
        if (searchKeyEnabled && !TextUtils.isEmpty(searchKey)) {
            try {
                String key = URLDecoder.decode(searchKey, "UTF-8");
                String url = SearchEngineUtils.buildSearchUrl(key, getContext());
                searchQuery(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * restoreInputText runs after the watcher is attached, so its setText passes through
     * UrlTextWatcher and sets the first button label and panel state.
     */
    private void bindListeners() {
        urlInput.addTextChangedListener(new UrlTextWatcher(this));
        urlInput.setOnEditorActionListener(new EditorActionListener(this));
        restoreInputText();
    }

    private void submitUrl() {
        String url = urlInput.getText().toString().replace(" ", "");
        if (!url.contains("//")) {
            url = "http://" + url;
        }
        searchQuery(url);
    }

    /**
     * selectAll makes the first keystroke replace the prefilled text. The clear button shows only
     * when there is text.
     */
    private void restoreInputText() {
        if (initialText != null) {
            urlInput.setText(initialText);
            urlInput.selectAll();
            if (initialText.isEmpty()) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            urlInput.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds dialog items from EngineResourceMap, whose arrays hold the icon resource at index 0
     * and the name string resource at index 1. Arrays shorter than two are skipped. engineDialog
     * serves as the outer instance for the inner EngineItem class, so it must already be assigned,
     * as showEngineDialog ensures.
     */
    private ArrayList<EngineItem> getArrayList_Default() {
        ArrayList<EngineItem> engineList = new ArrayList<>();
        for (Map.Entry<?, int[]> item : EngineResourceMap.searchEngines.entrySet()) {
            if (item != null && item.getValue() != null && item.getValue().length >= 2) {
                engineList.add(engineDialog.new EngineItem(getResources().getString(
                        item.getValue()[1]), item.getValue()[0]));
            }
        }
        return engineList;
    }

    /**
     * Prefers the engines loaded from settings and falls back to the bundled map when none loaded.
     * Beans with a null entry or name are skipped.
     */
    private ArrayList<EngineItem> getArrayList_b_ListIconDialog() {
        ArrayList<EngineItem> engineList = new ArrayList<>();
        if (this.engineList == null || ListUtils.isEmpty(this.engineList.getDataList())) {
            engineList = getArrayList_Default();
        } else {
            for (SearchEngineList.DataListBean item : this.engineList.getDataList()) {
                if (item == null || item.getEngineName() == null)
                    continue;
                int engineIcon = SearchEngineUtils.getEngineIconRes(item.getEngineName());
                // Any icon result other than R.drawable.c8 is used as a bundled resource. c8
                // itself falls back to the bean's own picture.
                if (engineIcon != R.drawable.c8) {
                    engineList.add(engineDialog.new EngineItem(SearchEngineUtils
                            .getDisplayName(item.getEngineName()), engineIcon));
                } else {
                    engineList.add(engineDialog.new EngineItem(SearchEngineUtils
                            .getDisplayName(item.getEngineName()), item.getEnginePic()));
                }
            }
        }
        return engineList;
    }

    private void initChildViews() {
        rootLayout = this;

        adBannerView = (CustomAdBannerView) findViewById(R.id.k0);
        resultView = (SearchResultView) findViewById(R.id.k2);
        // History clicks in the result view open URLs, while keywords picked there are copied back
        // into the input.
        resultView.bindSources(historyListener, searchTextListener);
        historyListView = (ListView) findViewById(R.id.k1);

        engineIcon = (ImageView) findViewById(R.id.wn);
        // The engine icon is filled in 300 ms later on the main handler, after construction has
        // returned.
        TaskRunner.getMainHandler().postDelayed(new EngineSelectTask(this), 300);
        engineIcon.setOnClickListener(new EngineIconClickListener(this));
        historyContainer = (LinearLayout) findViewById(R.id.k3);
        // Tapping the history container opens the clear-history confirmation rather than selecting
        // anything.
        historyContainer.setOnClickListener(new ClearHistoryClickListener(this));
        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        clearButton = findViewById(R.id.ki);
        clearButton.setOnClickListener(this);
        actionButton = (TextView) findViewById(R.id.wl);
        urlInput = (EditText) findViewById(R.id.wp);

        // The suggestion view is built in code and added as a result-view header. UrlTextWatcher
        // later re-adds or removes it according to the suggestion setting.
        suggestionView = new SearchSuggestionView(getContext());
        resultView.addHeader(suggestionView);
        // Runs last because it needs urlInput and clearButton, which are found just above.
        bindListeners();
    }

    /**
     * Swaps the result view out for the history list and hides suggestions. It then binds the
     * cached native ad when one is ready, or requests a load when none is.
     */
    private void showHistoryPanel() {
        resultView.setVisibility(View.GONE);
        historyListView.setVisibility(View.VISIBLE);
        suggestionView.setVisibility(View.GONE);
        /**
         * 搜索页面广告设置： 启动广告服务，如果成功则会把广告存入内存中，否则从内存中取出广告信息并进行绑定。
         */
        NativeAd mAd = AdManager.getInstance().getBackHomeAd();
        if (mAd == null) {
            AdManager.getInstance().loadBackHomeAd();
        } else {
            if (adBannerView != null)
                adBannerView.bindAd(mAd);
        }

        // Three seconds later AdRefreshTask requests another load if the banner is still visible,
        // even when an ad was just bound.
        TaskRunner.getMainHandler().postDelayed(new AdRefreshTask(this), 3000);
    }

    /**
     * Runs after initChildViews, since it needs both rootLayout and actionButton.
     */
    private void registerLayoutListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        actionButton.setOnClickListener(this);
    }

    private HostCallback adapterListener = new HostAdapterListener(this);
    /**
     * Given to HistoryOftenAdapter. Choosing a row's text this way only copies it into the input,
     * whereas a row click opens the URL.
     */
    private UrlSelectionListener historyItemListener = new HistoryTextListener(this);

    /**
     * Places the slide panel just above the keyboard. The top margin is the visible frame's bottom
     * minus a 40 dp bar, and minus the status bar unless the navigation bar setting is hidden. For
     * example, a bottom of 1200 px, a 60 px status bar and 120 px for 40 dp at density 3 give
     * 1020.
     */
    private void adjustPanelPosition() {
        Rect rect = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
        int barHeight = DensityUtils.dpToPx(getContext(), 40f);
        int marginTop = rect.bottom - statusBarHeight - barHeight;
        if (SettingsManager.getInstance().isNavigationBarHidden()) {
            marginTop = rect.bottom - barHeight;
        }

        // While the keyboard is already shown, moves of under 10 px are ignored, so small layout
        // passes do not re-show the panel.
        if (keyboardVisible) {
            int distance = Math.abs(slidePanel.getTopMargin() - marginTop);
            if (distance < 10)
                return;
        }

        slidePanel.setTopMargin(marginTop);
        slidePanel.onShow();
        // Saved per orientation so a later open can skip the adjust-resize switch in
        // showSearchPanel. A square display matches neither branch and saves nothing.
        if (isPortraitMode()) {
            DownloadRecordUtils.putInt(verticalMarginKey, marginTop);
            DownloadRecordUtils.commit();
            verticalMargin = marginTop;
        } else if (isLandscapeMode()) {
            DownloadRecordUtils.putInt(horizontalMarginKey, marginTop);
            DownloadRecordUtils.commit();
            horizontalMargin = marginTop;
        }
    }

    /**
     * Registers for history changes only while the panel is visible; hideSearchFrame unregisters.
     * With no margin saved for the current orientation, the window is put into adjust-resize mode
     * before the keyboard appears.
     */
    private void showSearchPanel() {
        HistoryService.getInstance().addListener(this);

        if (isLandscapeMode() && horizontalMargin == 0) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        } else if (isPortraitMode() && verticalMargin == 0) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The keyboard is forced open here and again by ShowKeyboardTask 400 ms later, which also
        // sets adjust-resize unconditionally.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        urlInput.requestFocus();
        setVisibility(View.VISIBLE);

        TaskRunner.postDelayed(new ShowKeyboardTask(this), 400);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    /**
     * Used after the engine dialog closes. The 100 ms delay lets focus return to the input before
     * the keyboard is requested.
     */
    private void showKeyboardDelayed() {
        if (inputMethodManager != null) {
            TaskRunner.postDelayed(new FocusInputTask(this), 100);
        }
    }

    /**
     * Both checks read the cached display size in AppConstants. When width and height are equal,
     * both return false.
     */
    private boolean isLandscapeMode() {
        return AppConstants.displayWidth > AppConstants.displayHeight;
    }

    private boolean isPortraitMode() {
        return AppConstants.displayWidth < AppConstants.displayHeight;
    }

    /**
     * The list returns through HistoryResultCallback, which updates the adapter and the
     * container's visibility.
     */
    private void loadRecentHistory() {
        HistoryService.getInstance().loadOftenList(21,
                new HistoryResultCallback(this));
    }

    public void resetSlidePanel() {
        slidePanel.onHide();
    }

    /**
     * Reloads the often-visited list only for reason code 25; every other code is ignored.
     */
    @Override
    public void onDataChanged(int reason) {
        switch (reason) {
            case 25:
                loadRecentHistory();
                break;
        }
    }

    /**
     * States 3 and 5 open the panel with an empty input. State 4 opens it with the key, but an
     * empty key only clears pendingQuery and leaves the panel closed. An exception while opening
     * is caught and nothing further happens.
     */
    @Override
    public void onSearchStateChanged(int state, String key, View activeView) {
        try {
            anchorView = activeView;
            lastSuggestion = "";
            switch (state) {
                case 3:
                    pendingQuery = "";
                    openQuery(lastSuggestion);
                    break;
                case 4:
                    if (TextUtils.isEmpty(key)) {
                        pendingQuery = "";
                    } else {
                        pendingQuery = key;
                        openQuery(pendingQuery);
                    }
                    break;
                case 5:
                    pendingQuery = "";
                    openQuery(pendingQuery);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before the panel opens or any keyboard change arrives. It also gives the slide
     * panel the quick-input inserter and makes this frame the suggestion view's URL delegate.
     */
    public void setController(SearchController controller, SlidePanel panel) {
        navigator = controller;
        slidePanel = panel;
        slidePanel.setInputListener(quickInputListener);
        suggestionView.setOpenUrlDelegate(this);
    }

    /**
     * Suggestion picks open the URL directly, with no history record of the query.
     */
    @Override
    public void onSearchRequested(String url) {
        submitQuery(url, false);
    }

    /**
     * Only a manual close restores anchorView. onKeyboardChanged(false) is called directly because
     * the layout listener stops reporting once the frame is no longer shown.
     */
    public void hideSearchFrame(boolean manualClose) {
        if (manualClose && anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }

        hideKeyboard();
        setVisibility(View.GONE);
        resultView.clear();

        onKeyboardChanged(false);

        // HideListener is told on a later post, after the visibility change and cleanup here have
        // finished.
        TaskRunner.post(new HideCallbackTask(this));
        HistoryService.getInstance().removeListener(this);
    }

    public void clearSuggestions() {
        suggestionView.clear();
    }

    /**
     * A new dialog is built on each call and stored in engineDialog before the item list is made,
     * because EngineItem construction needs it as the outer instance. The saved engine index is
     * passed so the dialog can mark it.
     */
    public void showEngineDialog(final boolean openDefaultSite) {
        engineDialog = new EngineSelectDialog(getContext());

        engineDialog.setEngines(getArrayList_b_ListIconDialog(), SettingsManager.getInstance()
                .getEngineIndex());

        engineDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                view.findViewById(R.id.p8).setVisibility(
                        SettingsManager.getInstance().getEngineIndex() == itemIndex ? View.VISIBLE
                                : View.GONE);
                // The new index is saved at once. When openDefaultSite is true, applySearchKey
                // then reruns the stored key with the new engine before the dialog closes.
                SettingsManager.getInstance().setEngineIndex(itemIndex, true);
                SettingsManager.getInstance().save();
                selectEngine(itemIndex);
                /**
                 * 选择搜索引擎时，执行搜索。
                 */
                applySearchKey(openDefaultSite);

                if (engineDialog.isShowing()) {
                    engineDialog.dismiss();
                }
            }
        });
        // Closing the dialog by any means brings the keyboard back through showKeyboardDelayed.
        engineDialog.setOnDismissListener(new EngineDialogDismissListener(this));
        engineDialog.show();
    }

    /**
     * Reloads the engines from settings on every call. An index past the end is clamped to the
     * last engine and saved with false as the second argument. For example, index 7 with five
     * engines becomes 4.
     */
    public void updateEngineIcon(int engineIndex) {
        loadSearchEngines();

        // With no engines loaded, the icon is left as it is.
        if (engineList == null || ListUtils.isEmpty(engineList.getDataList())) {

        } else {
            if (engineIndex >= engineList.getDataList().size()) {
                engineIndex = engineList.getDataList().size() - 1;
                SettingsManager.getInstance().setEngineIndex(engineIndex, false);
            }

            try {
                int localIcon = SearchEngineUtils.getEngineIconRes(engineList.getDataList().get(
                        engineIndex).getEngineName());
                // Bundled icons are set directly. Otherwise the bean's picture is loaded, with c8
                // shown as the placeholder.
                if (localIcon != R.drawable.c8) {
                    engineIcon.setImageResource(localIcon);
                } else {
                    ImageLoader.loadImageWithPlaceholder(getContext(), engineList.getDataList().get(engineIndex)
                            .getEnginePic(), engineIcon, R.drawable.c8, SearchEngineUtils
                            .getEngineIconRes(engineList.getDataList().get(engineIndex)
                                    .getEngineName()));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Routes by view id. The action button acts on its current label, and the clear button empties
     * the input and returns to history.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wl) {
            String command = actionButton.getText().toString();
            if (command
                    .equals(getContext().getString(R.string.gs))) {
                String searchKey = urlInput.getText().toString();
                // The raw typed text is turned into a search URL and is also recorded in history
                // as the query.
                String safeSearchKey = SearchEngineUtils.buildSearchUrl(searchKey,
                        KKApp.getAppContext());
                recordAndSearch(safeSearchKey, searchKey);
            } else {
                if (command
                        .equals(getContext().getString(R.string.b0))) {
                    hideSearchFrame(true);
                } else {
                    if (command.equals(getContext().getString(
                            R.string.ea))) {
                        submitUrl();
                    }
                }
            }

        } else if (v.getId() == R.id.ki) {
            // setText passes through UrlTextWatcher before showHistoryPanel runs here.
            urlInput.setText("");
            showHistoryPanel();
        }
    }

    public void setHideListener(HideListener listener) {
        hideListener = listener;
    }

    /**
     * 设置要搜索的内容。
     */
    public void setSearchKey(String searchKey) {
        // Read later by applySearchKey when an engine is chosen with openDefaultSite set.
        this.searchKey = searchKey;
    }

    /**
     * Delivers the often-visited list to the frame. View updates are posted through TaskRunner
     * rather than made inside the callback.
     */
    class HistoryResultCallback implements HistoryResultListener {

        private final SearchFrame owner;

        HistoryResultCallback(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onHistoryLoaded(final List<HistoryOftenInfo> historys) {
            TaskRunner.post(new Runnable() {

                @Override
                public void run() {
                    if (historys != null && historys.size() > 0) {
                        // The adapter is created once and reused, with later loads replacing its
                        // items. The container is shown only for a non-empty list, but an empty or
                        // null list is still handed to the adapter.
                        if (owner.historyAdapter == null) {
                            owner.historyAdapter = new HistoryOftenAdapter(
                                    KKApp.getAppContext(),historys, owner.historyItemListener);
                            owner.historyListView.setAdapter(owner.historyAdapter);
                            owner.historyContainer.setVisibility(View.VISIBLE);
                        } else {
                            owner.historyAdapter.setItems(historys);
                            owner.historyAdapter.notifyDataSetChanged();
                            owner.historyContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (owner.historyAdapter == null) {
                            owner.historyAdapter = new HistoryOftenAdapter(KKApp.getAppContext(),
                                    historys, owner.historyItemListener);
                            owner.historyListView.setAdapter(owner.historyAdapter);
                            owner.historyContainer.setVisibility(View.GONE);
                        } else {
                            owner.historyAdapter.setItems(historys);
                            owner.historyAdapter.notifyDataSetChanged();
                            owner.historyContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests focus before showing the keyboard, since showSoftInput targets the focused input.
     */
    class FocusInputTask implements Runnable {
        private final SearchFrame owner;

        FocusInputTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.urlInput.requestFocus();
            owner.inputMethodManager.showSoftInput(owner.urlInput, 0);
        }
    }

    /**
     * Guards against setHideListener never having been called.
     */
    class HideCallbackTask implements Runnable {
        private final SearchFrame owner;

        HideCallbackTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.hideListener != null) {
                owner.hideListener.onHide();
            }
        }
    }

    /**
     * Runs 400 ms after the panel opens and re-forces the keyboard in adjust-resize mode.
     */
    class ShowKeyboardTask implements Runnable {
        private final SearchFrame owner;

        ShowKeyboardTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            ((Activity) owner.getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(owner.urlInput, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Requests a fresh ad only while the banner is visible when the delay ends.
     */
    class AdRefreshTask implements Runnable {
        private final SearchFrame owner;

        AdRefreshTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.adBannerView.getVisibility() == View.VISIBLE) {
                AdManager.getInstance().loadBackHomeAd();
            }
        }
    }

    /**
     * Opens the row's URL through searchQuery, so no search query is recorded in history.
     */
    class HistoryItemClickListener implements AdapterView.OnItemClickListener {
        private final SearchFrame owner;

        HistoryItemClickListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                                long id) {
            owner.searchQuery(owner.historyAdapter.getHistoryInfo(index).getTheUrl());
        }
    }

    /**
     * Asks for confirmation first. Only the OK button clears the often-visited list; cancel just
     * dismisses the dialog.
     */
    class ClearHistoryClickListener implements View.OnClickListener {
        private final SearchFrame owner;

        ClearHistoryClickListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            final CommonDialog dialog = new CommonDialog(this.owner.getContext(),
                    this.owner.getContext().getString(R.string.iw), this.owner
                    .getContext().getString(R.string.b6));
            dialog.setCancelButton(
                    this.owner.getContext().getString(R.string.b0),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.setOkButton(
                    this.owner.getContext().getString(R.string.g4),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            HistoryService.getInstance().clearOften();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * The keyboard is hidden before the dialog opens, and the dialog's dismiss listener brings it
     * back. Passing false means choosing an engine here does not rerun the stored key.
     */
    class EngineIconClickListener implements View.OnClickListener {
        private final SearchFrame owner;

        EngineIconClickListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.hideKeyboard();
            this.owner.showEngineDialog(false);
        }
    }

    /**
     * Posted 300 ms after setup so the icon reflects the saved engine index.
     */
    class EngineSelectTask implements Runnable {
        private final SearchFrame owner;

        EngineSelectTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.updateEngineIcon(SettingsManager.getInstance().getEngineIndex());
        }
    }

    /**
     * Handles only action id 2, EditorInfo.IME_ACTION_GO, and consumes it; any other id returns
     * false so default handling runs.
     */
    class EditorActionListener implements TextView.OnEditorActionListener {
        private final SearchFrame owner;

        EditorActionListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == 2) {
                String command = owner.actionButton.getText().toString();
                if (command
                        .equals(owner.getContext().getString(
                                R.string.gs))) {
                    String searchKey = owner.urlInput.getText().toString();
                    String safeSearchKey = SearchEngineUtils.buildSearchUrl(searchKey,
                            KKApp.getAppContext());
                    owner.recordAndSearch(safeSearchKey, searchKey);
                } else {
                    if (command
                            .equals(owner.getContext().getString(
                                    R.string.b0))) {
                        // Unlike the button path, blank input under the close label shows a toast
                        // instead of closing. Focus goes back to the input either way.
                        if (TextUtils.isEmpty(owner.urlInput.getText().toString()
                                .replace(" ", ""))) {
                            ToastUtils.getInstance().show(R.string.de);
                        } else {
                            owner.hideSearchFrame(true);
                        }

                        owner.urlInput.requestFocus();
                    } else {
                        if (command
                                .equals(owner.getContext().getString(
                                        R.string.ea))) {
                            owner.submitUrl();
                        }
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    class QuickInputInserter implements QuickInputView.QuickInputListener {
        private final SearchFrame owner;

        QuickInputInserter(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onTextInsert(String text) {

            Editable editableText = owner.urlInput.getText();
            int start = owner.urlInput.getSelectionStart();
            int end = owner.urlInput.getSelectionEnd();

            if (end - start != 0) {
                editableText.delete(start, end);
            }
            if (text.startsWith(".") && editableText.toString().endsWith(".")) {
                text = text.substring(1);
            }
            editableText.insert(start, text);
        }
    }

    /**
     * Sorts each edit, after spaces are removed, into one of several cases that set the action
     * label, the clear button and which panel shows.
     */
    class UrlTextWatcher implements TextWatcher {
        private final SearchFrame owner;

        UrlTextWatcher(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = String.valueOf(editable.toString()).replace(" ", "");
            // A URL equal to the opening query keeps the close label and the history panel.
            if (UrlUtils.isUrl(text)
                    && owner.pendingQuery
                    .equalsIgnoreCase(text)) {
                owner.actionButton.setText(owner.getContext().getString(
                        R.string.b0));
                owner.showHistoryPanel();
                owner.clearButton.setVisibility(View.VISIBLE);
            } else if (UrlUtils.isUrl(text)
                    && owner.lastSuggestion
                    .equalsIgnoreCase(text)) {
                // A URL equal to lastSuggestion gets the open label and the history panel.
                owner.actionButton.setText(owner.getContext().getString(
                        R.string.ea));
                owner.showHistoryPanel();
                owner.clearButton.setVisibility(View.VISIBLE);
            } else {
                // Any other URL gets the open label and starts a result search, but panel
                // visibility is not changed here.
                if (UrlUtils.isUrl(text)
                        && !owner.pendingQuery
                        .equalsIgnoreCase(text)
                        && !owner.lastSuggestion
                        .equalsIgnoreCase(text)) {
                    owner.actionButton.setText(owner.getContext().getString(
                            R.string.ea));

                    owner.clearButton.setVisibility(View.VISIBLE);

                    owner.resultView.search(text, false);
                } else {
                    // Non-URL text that matches neither stored string gets the search label.
                    // Results replace history and the ad, and the suggestion header follows the
                    // setting. searchKey keeps the unstripped text, spaces included.
                    if (text.length() > 0
                            && !text.equalsIgnoreCase(owner.pendingQuery)
                            && !text.equalsIgnoreCase(owner.lastSuggestion)) {
                        owner.actionButton.setText(owner
                                .getContext().getString(
                                        R.string.gs));

                        owner.resultView.search(text, false);
                        owner.clearButton.setVisibility(View.VISIBLE);
                        /**
                         * 在输入框编辑变化时，执行搜索，执行的地方就是在这里。
                         */
                        owner.searchKey = editable.toString();
                        owner.historyListView.setVisibility(View.GONE);
                        if (owner.adBannerView != null) {
                            owner.adBannerView.setVisibility(View.GONE);
                        }
                        owner.resultView.setVisibility(View.VISIBLE);
                        boolean suggestionEnabled = SettingsManager.getInstance()
                                .isSuggestionEnabled();
                        if (suggestionEnabled) {
                            owner.suggestionView.setVisibility(View.VISIBLE);
                            owner.resultView.addHeader(owner.suggestionView);
                            owner.suggestionView.updateSuggestions(editable.toString());

                        } else {
                            owner.suggestionView.setVisibility(View.GONE);
                            owner.resultView.removeHeader(owner.suggestionView);
                        }

                    } else {
                        // Empty text, or text matching a stored string, clears the results and
                        // shows history with the close label.
                        owner.resultView.clear();
                        owner.actionButton.setText(owner
                                .getContext().getString(
                                        R.string.b0));
                        owner.showHistoryPanel();
                        owner.clearButton.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
        }
    }

    class HostAdapterListener implements HostCallback {
        private final SearchFrame owner;

        HostAdapterListener(SearchFrame owner) {
            this.owner = owner;
        }


    }

    /**
     * Runs adjustPanelPosition when posted.
     */
    class AdjustLayoutTask implements Runnable {
        private final SearchFrame owner;

        AdjustLayoutTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.adjustPanelPosition();
        }
    }

    /**
     * Infers the keyboard from the gap between the root height and the visible frame bottom. A gap
     * over 100 px counts as shown, unless the frame bottom equals the cached display height or
     * width. A gap under 100 px reports hidden only after a show, and exactly 100 reports nothing.
     * For example, a root of 1920 and a bottom of 1100 give a gap of 820, so shown.
     */
    class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final SearchFrame owner;

        LayoutChangeListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onGlobalLayout() {
            if (owner.isShown()) {
                Rect rect = new Rect();
                owner.rootLayout.getWindowVisibleDisplayFrame(rect);

                int rootViewHeight = owner.rootLayout.getRootView().getHeight();
                int heightDifference = rootViewHeight - rect.bottom;

                if (heightDifference > 100
                        && (rect.bottom != AppConstants.displayHeight)
                        && (rect.bottom != AppConstants.displayWidth)) {
                    owner.onKeyboardChanged(true);
                } else if (heightDifference < 100
                        && owner.keyboardVisible) {
                    owner.onKeyboardChanged(false);
                }
            }
        }
    }

    /**
     * Result-view history clicks open the URL through searchQuery; selection changes are ignored.
     */
    class HistoryInputListener implements HistoryItemListener {
        private final SearchFrame owner;

        HistoryInputListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClicked(String url) {
            owner.searchQuery(url);
        }

        @Override
        public void onSelectionChanged() {
        }
    }

    class EngineDialogDismissListener implements DialogInterface.OnDismissListener {
        private final SearchFrame owner;

        EngineDialogDismissListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            owner.showKeyboardDelayed();
        }
    }

    /**
     * Copies a keyword picked in the result view into the input with the caret at its end. The
     * setText passes through UrlTextWatcher and reclassifies the text.
     */
    class SearchInputSync implements SearchListener {
        private final SearchFrame owner;

        SearchInputSync(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onSearch(String keyword) {
            owner.urlInput.setText(keyword);
            owner.urlInput.setSelection(keyword.length());
        }
    }

    /**
     * Empty text is ignored so a blank entry leaves the current input as it is.
     */
    class HistoryTextListener implements UrlSelectionListener {
        private final SearchFrame owner;

        HistoryTextListener(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void onUrlSelected(String historyText) {

            if (!TextUtils.isEmpty(historyText)) {
                owner.urlInput.setText(historyText);
            }
        }
    }


    /**
     * Shows the container unconditionally; onKeyboardChanged posts it only when the adapter had
     * rows at posting time.
     */
    class ShowHistoryTask implements Runnable {
        private final SearchFrame owner;

        ShowHistoryTask(SearchFrame owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.historyContainer.setVisibility(View.VISIBLE);
        }
    }
}
