/*
 * Drives a browser's top search bar. It finds the bar's views in the activity, wires their clicks,
 * shows the chosen search engine's icon, keeps the title or URL text, and slides the bar in and
 * out with animations. initViews must run first, since every view field stays null until it does.
 * The visible flag holds the requested state and animating is true while an animation runs; show,
 * hide and the animation listeners all share them. Outside full screen, the container under the
 * bar is given a top margin from the bar's height, and that margin is cleared on hide.
 */
package com.norvara.browser.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonProgressBar1;
import com.norvara.browser.callbacks.StartStopListener;
import com.norvara.browser.callbacks.CheckChangeCallback;
import com.norvara.browser.callbacks.BrowserControl;
import com.norvara.browser.callbacks.TabStateListener;
import com.norvara.browser.kklibrary.bean.SearchEngineList;
import com.norvara.browser.utils.SearchEngineUtils;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.norvara.browser.kklibrary.utils.ImageLoader;
import com.norvara.browser.menu.SearchProgressController;
import com.norvara.browser.menu.ItemStateForwarder;
import com.google.gson.Gson;

import java.util.Collections;

/**
 * The type Search bar panel.
 */
public class SearchBarPanel implements View.OnClickListener,BrowserControl {

    private static final String TAG = SearchBarPanel.class.getSimpleName();

    private Activity activity;
    private SearchFrame searchFrame;
    /**
     * Created in initViews around the bar, both progress bars and the go/stop buttons; returned by
     * getProgressView.
     */
    private TabStateListener progressView;
    /**
     * Wraps progressView; null until initViews runs.
     */
    private CheckChangeCallback presenter;
    /**
     * onStart is fired when the close button hides the frame, and onStop on every non-incognito
     * title update.
     */
    private StartStopListener callback;
    /**
     * Parsed again from the settings JSON on every loadEngineList call, so it always matches the
     * stored JSON at that moment.
     */
    private SearchEngineList engineList;

    private ViewGroup container;
    private View shadowView;
    private View barView;
    private CommonProgressBar1 topProgressBar;
    private CommonProgressBar1 bottomProgressBar;
    private View goButton;
    private View stopButton;
    private View incognitoView;
    private ImageView engineIcon;
    public TextView searchText;
    private ImageView closeButton;

    /**
     * Requested state, not actual view visibility; only goBack sets it false, and show,
     * updateVisibility and markShown set it true.
     */
    private boolean visible = true;
    /**
     * True from onAnimationStart to onAnimationEnd of either animation; show skips the margin fix
     * while it is set.
     */
    private boolean animating = false;

    /**
     * Instantiates a new Search bar panel.
     *
     * @param onStart the on start
     * @param activity the activity
     * @param container the container
     * @param searchFrame the search frame
     */
    public SearchBarPanel(StartStopListener onStart, Activity activity,
                          ViewGroup container, SearchFrame searchFrame) {
        this.activity = activity;
        this.container = container;
        this.searchFrame = searchFrame;
        callback = onStart;
    }

    /**
     * Sets the margin only when the current top margin is zero or less, so a margin already set is
     * left alone. With a 150px bar and 4dp = 8px at density 2, the margin is 150 - 8 - 1 = 141px,
     * letting the container overlap the bar by 4dp plus one pixel.
     */
    private void adjustMargin() {
        if (!AppConstants.fullScreen) {
            final RelativeLayout.LayoutParams barParrams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (barParrams.topMargin <= 0) {
                barParrams.setMargins(0, barView.getHeight() - DensityUtils.dpToPx(activity, 4.0F) - 1, 0, 0);
                container.setLayoutParams(barParrams);
            }
        }
    }

    /**
     * Init views.
     */
    public void initViews() {
        //确保已加载SearchEngineList
        loadEngineList();
        // engineIcon must be found before loadEngineIcon below uses it, and searchText need not
        // be, since icon loading never touches it.
        barView = activity.findViewById(R.id.ew);
        goButton = activity.findViewById(R.id.xh);
        stopButton = activity.findViewById(R.id.xi);
        incognitoView = activity.findViewById(R.id.xj);
        engineIcon = (ImageView) activity.findViewById(R.id.xc);
        shadowView = activity.findViewById(R.id.wm);
        loadEngineIcon(SettingsManager.getInstance().getEngineIndex());
        searchText = (TextView) activity.findViewById(R.id.xk);
        closeButton = (ImageView) activity.findViewById(R.id.xe);
        topProgressBar = (CommonProgressBar1) activity.findViewById(R.id.vd);
        bottomProgressBar = (CommonProgressBar1) activity.findViewById(R.id.fg);
        progressView = new SearchProgressController(barView, topProgressBar,
                bottomProgressBar, goButton, stopButton);
        presenter = new ItemStateForwarder(progressView);
        goButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        engineIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // This view has no field; clicking it only opens the search frame.
        activity.findViewById(R.id.xf).setOnClickListener(this);
    }

    /**
     * Load engine icon.
     * 该方法可以触发search engine list的同步加载
     * @param id the id
     */
    public void loadEngineIcon(int id){
        //确保已加载SearchEngineList
        loadEngineList();
        // An out-of-range high index is clamped to the last engine. With 5 engines and id 7, entry
        // 4 is used.
        if (engineList != null && !ListUtils.isEmpty(engineList.getDataList())) {
            if (id >= engineList.getDataList().size()) {
                id = engineList.getDataList().size() - 1;
            }
            try {
                int iconRes = SearchEngineUtils.getEngineIconRes(engineList.getDataList().get(id).getEngineName());
                // When the engine name maps to a bundled icon other than c8, that icon is set
                // directly. Otherwise the engine's picture is loaded with c8 as the placeholder.
                if (iconRes != R.drawable.c8) {
                    engineIcon.setImageResource(iconRes);
                }else {
                    ImageLoader.loadImageWithPlaceholder(activity, engineList.getDataList().get(id).getEnginePic(),
                            engineIcon, R.drawable.c8, SearchEngineUtils.getEngineIconRes
                                    (engineList.getDataList().get(id).getEngineName()));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set search text.
     *
     * @param text the text
     */
    public void setSearchText(String text) {
        // A null text, or any text while incognito, leaves the current text unchanged.
        if (text != null && !AppContext.getInstance().isIncognito()) {
            searchText.setText(text);
        }
    }

    /**
     * Show.
     *
     * @param animate the animate
     */
    public void show(boolean animate) {
        visible = true;
        // A hidden bar slides in, and animate decides whether the margin is set when the animation
        // ends. A bar already shown only gets the margin fix, and only when animate is true and no
        // animation is running.
        if (!barView.isShown()) {
            showWithAnimation(animate);
        } else {
            if (animate && barView.isShown()
                    && !animating) {
                adjustMargin();
            }
        }
    }

    /**
     * Stop.
     */
    @Override
    public void stop() {
        updateVisibility();
    }

    /**
     * Set shadow visibility.
     *
     * @param visibility the visibility
     */
    public void setShadowVisibility(int visibility) {
        shadowView.setVisibility(visibility);
    }

    /**
     * Update title.
     *
     * @param title the title
     */
    // may be null
    public void updateTitle(String title) {
        // In incognito mode the bar and both progress bars are hidden and the placeholder string
        // is shown, whatever title was passed.
        if (AppContext.getInstance().isIncognito()) {
            incognitoView.setVisibility(View.VISIBLE);
            searchText.setText(activity.getString(R.string.gt));
            hideTopProgress();
            hideBottomProgress();
            hideBarView();
        } else {
            incognitoView.setVisibility(View.GONE);
            callback.onStop();
            if (title != null) {
                // about:blank leaves the previous text in place.
                if (!title.equals("about:blank")) {
                    searchText.setText(HistoryService.getInstance().getDisplayText(title));
                }
            } else if (searchText.getText() == null || searchText.getText().length() == 0){
                searchText.setText(activity.getString(R.string.gt));
            }
        }
    }

    /**
     * These BrowserControl methods only change the bar: reload shows it at once, goBack hides it
     * with animation, goForward hides it at once, and canGoBack reports whether it is shown.
     */
    @Override
    public void reload() {
        barView.setVisibility(View.VISIBLE);
    }

    @Override
    public void goBack() {
        final boolean oldVisible = visible;
        visible = false;
        // The hide animation starts only on a true-to-false change, so repeated calls do not
        // restart it.
        if (oldVisible != visible) {
            hideWithAnimation();
        }
    }

    @Override
    public void goForward() {
        barView.setVisibility(View.GONE);
    }

    @Override
    public boolean canGoBack() {
        // isShown is also false when any ancestor view is not visible.
        return barView.isShown();
    }

    /**
     * Show go button.
     */
    public void showGoButton() {
        goButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
    }

    /**
     * Show stop button.
     */
    public void showStopButton() {
        goButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    /**
     * Get progress view tab state listener.
     *
     * @return the tab state listener
     */
    public TabStateListener getProgressView() {
        return progressView;
    }

    /**
     * Gets presenter.
     *
     * @return the presenter
     */
    public CheckChangeCallback getPresenter() {
        return presenter;
    }

    /**
     * Update visibility.
     */
    public void updateVisibility() {
        // A hidden bar animates in with the margin set at the end. A shown bar that had been
        // marked hidden, for example after goBack, is just set VISIBLE; otherwise only the margin
        // is checked.
        final boolean oldVisible = visible;
        visible = true;
        if (!barView.isShown()) {
            showWithAnimation(true);
        } else {
            if (oldVisible != visible) {
                showBarView();
            } else {
                adjustMargin();
            }
        }
    }

    /**
     * Show bar view.
     */
    public void showBarView() {
        barView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide bar view.
     */
    public void hideBarView() {
        barView.setVisibility(View.GONE);
    }

    /**
     * Mark shown.
     */
    public void markShown() { visible = true; }

    /**
     * Show incognito.
     */
    public void showIncognito() {
        incognitoView.setVisibility(View.VISIBLE);
        hideTopProgress();
        hideBottomProgress();
        hideBarView();
    }

    private void hideFrame() { callback.onStart();}

    private void hideTopProgress() {
        topProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideBottomProgress() {
        bottomProgressBar.setVisibility(View.INVISIBLE);
    }

    private void submitSearch() {
        // With no current URL, the value from getCurrentUrl is loaded, which is the typed text
        // unless it is the placeholder. On the bundled home page the bar text is loaded as typed.
        // Any other page is reloaded.
        String currentUrl = AppContext.getInstance().getCurrentUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            AppContext.getInstance().getController().loadUrl(
                    getCurrentUrl(), AppContext.getInstance().getController().getCurrentTab().getWebView());
        } else if (currentUrl.equals("file:///android_asset/html/home.html")){
            AppContext.getInstance().getController().loadUrl(
                    searchText.getText().toString(), AppContext.getInstance().getController().getCurrentTab().getWebView());
        } else {
            AppContext.getInstance().getController().reload();
        }
    }

    private void stopLoading() {
        AppContext.getInstance().getController().stopLoading();
    }

    private void showWithAnimation(final boolean adjust) {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.k);
        // The view is made VISIBLE right after the animation starts, so the slide-in is drawn.
        barView.startAnimation(animation);
        barView.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Unlike adjustMargin, this sets the margin whatever its current value, but only
                // when asked to adjust and not in full screen.
                if (adjust && !AppConstants.fullScreen) {
                    final RelativeLayout.LayoutParams barParrams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    barParrams.setMargins(0, barView.getHeight() - DensityUtils.dpToPx(activity, 4.0F) - 1, 0, 0);
                    container.setLayoutParams(barParrams);
                }
                barView.setVisibility(View.VISIBLE);
                animating = false;
            }
        });
    }

    private void hideWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.l);
        barView.startAnimation(animation);
        // The margin is cleared when the hide starts, not when it ends, so content moves up while
        // the bar is still sliding out.
        if (!AppConstants.fullScreen) {
            final RelativeLayout.LayoutParams barParrams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            barParrams.setMargins(0, 0, 0, 0);
            container.setLayoutParams(barParrams);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In full screen the bar becomes GONE and frees its space; otherwise it becomes
                // INVISIBLE and keeps its layout space.
                if (AppConstants.fullScreen) {
                    barView.setVisibility(View.GONE);
                } else {
                    barView.setVisibility(View.INVISIBLE);
                }
                animating = false;
            }
        });
    }

    private void loadEngineList() {
        // A null parse result leaves engineList null, and every caller checks for that.
        engineList = new Gson().fromJson(SettingsManager.getInstance().getSearchEngineJson(), SearchEngineList.class);
        if (engineList != null && !ListUtils.isEmpty(engineList.getDataList())) {
            // Sorting uses the entries' own Comparable ordering, so list indexes, such as the
            // stored engine index, refer to this sorted order.
            Collections.sort(engineList.getDataList());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close fires callback.onStart and then shows the bar again.
            case R.id.xe:
                hideFrame();
                showBarView();
                break;
            case R.id.xf:
                openSearchFrame();
                break;
            case R.id.xh:
                submitSearch();
                break;
            case R.id.xi:
                stopLoading();
                break;
            case R.id.xc:
                // The engine dialog opens only when a SearchFrame was passed to the constructor.
                if (searchFrame != null) {
                    searchFrame.showEngineDialog(true);
                }
            default:
                break;
        }
    }

    /**
     * Open search frame.
     */
    public void openSearchFrame() {
        String url = getCurrentUrl();
        // Incognito passes state 3 with the f2 view, and normal mode passes state 4 with the es
        // view; both do nothing without a SearchFrame.
        if (AppContext.getInstance().isIncognito()) {
            if (searchFrame != null) {
                searchFrame.onSearchStateChanged(3, url, activity.findViewById(R.id.f2));
            }
        } else {
            if (searchFrame != null) {
                searchFrame.onSearchStateChanged(4, url, activity.findViewById(R.id.es));
            }
        }
    }

    /**
     * Gets current url.
     *
     * @return the current url
     */
    public String getCurrentUrl() {
        // When the app has no current URL, the bar text stands in for it unless it is the
        // placeholder string. Text "news" returns "news", while the placeholder returns the empty
        // current URL.
        String currentUrl = AppContext.getInstance().getCurrentUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            String text = searchText.getText().toString();
            if (!text.equals(activity.getResources().getString(R.string.gt))) {
                return text;
            }
        }
        return currentUrl;
    }
}
