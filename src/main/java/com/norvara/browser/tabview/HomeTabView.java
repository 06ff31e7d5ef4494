/*
 * Builds and controls the home page content inside a given root view: the site-logo grid, a
 * HomeCenter created on the root, and a native ad slot. The constructor finds the views, fills the
 * logo grid from stored or freshly loaded sites, shows the ad and registers with the default
 * EventBus. bind must follow to supply the listeners and install the click and touch handlers.
 * Touches on the scroll view are tracked through startX and startY to decide whether a horizontal
 * swipe goes to the edge-slide callbacks. Site-sync and app-notification events refresh the grid
 * and the ad on the main thread until destroy unregisters and drops the views.
 */
package com.norvara.browser.tabview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.homecenter.SiteFactory;
import com.norvara.browser.homecenter.center.HomeCenter;
import com.norvara.browser.homecenter.customlogo.HomeLogoView;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.bean.events.AppNotificationEvent;
import com.norvara.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.norvara.browser.callbacks.ScrollCallback;
import com.norvara.browser.callbacks.SearchFrameEventListener;
import com.norvara.browser.callbacks.WebViewEventListener;
import com.norvara.browser.interfaces.EdgeSlideCallback;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.push.site.SiteCallback;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.view.ObservableScrollView;
import com.norvara.business.ad_business.AdManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页内容控制逻辑
 */
public class HomeTabView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Root passed to the constructor; every view here is looked up inside it, and destroy clears
     * it.
     */
    private ViewGroup rootView;
    private View contentView;
    private ObservableScrollView scrollView;

    private HomeLogoView logoView;
    private HomeCenter homeCenter;

    /**
     * hasOffset returns true only while this is above zero. Each touch handler returns that result
     * when it does not claim a swipe, and a true return from a touch listener consumes the event.
     */
    private float offset;
    /**
     * Touch-down coordinates where 0 means unset, so handleTouchMove fills them from the first
     * move and handleTouchUp resets them.
     */
    private float startX;
    private float startY;
    /**
     * Y of the first move after a reset; cleared on touch up.
     */
    private float initialY;

    private WebViewEventListener tabListener;
    private SearchFrameEventListener callback;
    private ScrollCallback logoEditor;

    /**
     * Both slide callbacks come from bind and are dereferenced on every down, move and up, so bind
     * must pass them non-null before touches arrive.
     */
    private EdgeSlideCallback gestureHandler;
    private EdgeSlideCallback swipeController;

    /**
     * Forwards state 3 with an empty string and the content view to the search-frame listener, and
     * does nothing before bind sets it.
     */
    private void notifyCallback(boolean navigate) {
        if (callback != null) {
            callback.onSearchStateChanged(3, "", contentView);
        }
    }

    /**
     * Clears the start point before reporting the slide end, so the next down or move starts a
     * fresh gesture.
     */
    private boolean handleTouchUp(MotionEvent event) {
        startX = 0.0F;
        startY = 0.0F;
        gestureHandler.onSlideEnd(event.getX(), event.getY());
        initialY = 0.0F;
        return hasOffset();
    }

    /**
     * Resets the edge views and records the start point that shouldInterceptSwipe measures deltas
     * against.
     */
    private boolean handleTouchDown(MotionEvent event) {
        swipeController.resetEdgeViews();
        startX = event.getX();
        startY = event.getY();
        gestureHandler.onSlideStart(startX, startY);
        return hasOffset();
    }

    /**
     * Reports the horizontal distance from the start point as a left-slide preview; a finger now
     * at x=300 that began at x=100 gives 200. The obtained copy gets the cancel action with the
     * pointer index shifted into bits 8 and up.
     */
    private void beginSwipe(MotionEvent event) {
        gestureHandler.previewLeftSlide(Math.abs(event.getX() - startX));
        MotionEvent e = MotionEvent.obtain(event);
        int x = event.getActionIndex();
        e.setAction(x << 8 | MotionEvent.ACTION_CANCEL);
    }

    /**
     * Same as beginSwipe, but the distance is reported as a right-slide preview.
     */
    private void continueSwipe(MotionEvent event) {
        gestureHandler.previewRightSlide(Math.abs(event.getX() - startX));
        MotionEvent e = MotionEvent.obtain(event);
        int x = event.getActionIndex();
        e.setAction(x << 8 | MotionEvent.ACTION_CANCEL);
    }

    /**
     * Mode 2 accepts a move anywhere on screen that is mostly horizontal and longer than
     * AppConstants.swipeThreshold. Mode 1 requires the move to start within AppConstants.edgeWidth
     * of the left or right edge. Any other mode never intercepts.
     */
    private boolean shouldInterceptSwipe(MotionEvent event) {
        boolean handled;
        float deltaX = event.getX() - startX;
        float deltaY = event.getY() - startY;
        int gestureMode = SettingsManager.getInstance().getSwipeGestureMode();
        boolean intercepted;
        if (gestureMode == 2) {
            // A rightward horizontal move fails this test and goes to the else branch, which
            // claims it only while the current tab is loading. Example: start (100,500), now
            // (40,510) gives deltaX -60 and deltaY 10, so if 60 exceeds the threshold and the tab
            // can go back, continueSwipe claims the move.
            if (deltaX <= 0.0F || Math.abs(deltaX) <= AppConstants.swipeThreshold || Math.abs(deltaX) <= Math.abs(deltaY)) {
                if (deltaX < 0.0F && Math.abs(deltaX) > AppConstants.swipeThreshold && Math.abs(deltaX) > Math.abs(deltaY) && AppContext.getInstance().getCurrentTab() != null && AppContext.getInstance().getCurrentTab().canNavigateBack()) {
                    continueSwipe(event);
                    handled = true;
                    return handled;
                }
            } else if (AppContext.getInstance().getCurrentTab() != null && AppContext.getInstance().getCurrentTab().isLoading()) {
                beginSwipe(event);
                handled = true;
                return handled;
            }

            intercepted = false;
        } else {
            handled = true;
            if (gestureMode == 1) {
                // A left-edge start (startX below edgeWidth) with a move longer than the threshold
                // in either direction falls to the else branch. Vertical distance is not compared
                // in this mode.
                if (startX >= AppConstants.edgeWidth || Math.abs(deltaX) <= AppConstants.swipeThreshold) {
                    // Right-edge start: the distance from startX to the scroll view's right side
                    // must be under edgeWidth.
                    if ((float) scrollView.getWidth() - startX < AppConstants.edgeWidth && Math.abs(deltaX) > AppConstants.swipeThreshold && AppContext.getInstance().getCurrentTab() != null && AppContext.getInstance().getCurrentTab().canNavigateBack()) {
                        continueSwipe(event);
                        return handled;
                    }
                } else if (AppContext.getInstance().getCurrentTab() != null && AppContext.getInstance().getCurrentTab().isLoading()) {
                    beginSwipe(event);
                    return handled;
                }
            }

            intercepted = false;
        }

        return intercepted;
    }

    /**
     * Fills any unset start value from this move, so a gesture whose down was missed still gets a
     * start point. A real down at x=0 or y=0 is treated as unset too.
     */
    private boolean handleTouchMove(MotionEvent event) {
        if (startX == 0.0F) {
            startX = event.getX();
        }

        if (startY == 0.0F) {
            startY = event.getY();
        }

        if (initialY == 0.0F) {
            initialY = event.getY();
        }
        if (shouldInterceptSwipe(event)) {
            return true;
        } else {
            return hasOffset();
        }
    }

    /**
     * Runs from the constructor before bind, so logoEditor is still null here and bind applies it
     * to the logo view again. Passing a type-1 notification directly shows the ad once without
     * waiting for a bus event.
     */
    private void initViews() {
        contentView = rootView.findViewById(R.id.f2);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.a09);


        logoView = (HomeLogoView) rootView.findViewById(R.id.a0_);

        setupLogo();

        ensureHomeCenter();
        onAppNotificationEvent(new AppNotificationEvent(1));
        AdManager.getInstance().initInterstitial();
    }

    /**
     * Hands the ad container to AdManager to fill with a native ad.
     */
    private void showAds() {
        LinearLayout ads = rootView.findViewById(R.id.a0b);
        AdManager.getInstance().bindNativeAd(ads);
    }

    /**
     * Uses the stored site list once the setting says home sites were loaded; otherwise it loads
     * them through the site list manager.
     */
    private void setupLogo() {
        if (logoView != null) {
            logoView.bindScrollView(scrollView);
            if (logoEditor != null) {
                logoView.setIEditLogo(logoEditor);
            }

            if (SettingsManager.getInstance().isHomeSiteLoaded()) {
                updateSiteList();
            } else {
                loadSiteList();
            }
        }
    }

    private void loadSiteList() {
        // All three callback paths end with the logo view showing a list.
        SiteListManager.getInstance().loadSites(0, new SiteCallback() {
            @Override
            public void onLoaded(List<Site> sites) {
                // A default list is built only when the user has neither edited nor synced home
                // sites; otherwise the stored list is shown.
                if (!KKApp.getInstance().isHomeSiteEdited() && !KKApp.getInstance().isHomeSiteSynced()) {
                    List<HomeSite> homeSites = new ArrayList();
                    int siteCount = sites.size();

                    for (int i = 0; i < siteCount; i++) {
                        homeSites.add(new HomeSite(sites.get(i), i, false));
                    }

                    // Positions follow the loaded sites: with 8 sites they take 0 to 7, the more
                    // entry takes 8 and the add entry takes 9.
                    homeSites.add(SiteFactory.createMoreSite(siteCount));
                    homeSites.add(SiteFactory.createAddSite(siteCount + 1));
                    logoView.setSites(homeSites);

                    // The grid is filled first, and the list is inserted and refreshed through
                    // TaskRunner afterwards. An SQLException from the refresh is printed and
                    // otherwise ignored.
                    TaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            SiteListManager.getInstance().insertSites(homeSites);

                            try {
                                SiteListManager.getInstance().updateSiteInfos();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    updateSiteList();
                }
            }

            @Override
            public void onError(Exception e) {
                updateSiteList();
            }

            @Override
            public void onEmpty() {
                // Shows whatever list is stored, then requests the list for position 0 if the
                // loaded flag is still unset.
                updateSiteList();
                if (!SettingsManager.getInstance().isHomeSiteLoaded()) {
                    SiteListManager.getInstance().fetchSiteList(0);
                }
            }
        });
    }

    /**
     * Creates HomeCenter at most once per instance; destroy releases it.
     */
    private void ensureHomeCenter() {
        if (homeCenter == null) {
            homeCenter = new HomeCenter(rootView);
        }
    }

    private void updateSiteList() {
        List<HomeSite> sites = SiteListManager.getInstance().getSites();
        logoView.setSites(sites);
    }

    /**
     * createTouchListener must run before the listener is attached below, because it is what
     * assigns touchListener.
     */
    private void bindListeners() {
        rootView.findViewById(R.id.w6).setOnClickListener(this);
        createTouchListener();
        scrollView.setScrollDurationFactor(3.0);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        scrollView.setOnTouchListener(touchListener);
    }

    private void createTouchListener() {
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch while at or above the top snaps the scroll back to 0.
                if (scrollView != null && scrollView.getScrollY() <= 0) {
                    scrollView.smoothScrollTo(0, 0);
                }

                boolean result;
                // Codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. getAction keeps the
                // pointer index bits, so secondary-pointer actions and cancel fall to default.
                switch (event.getAction()) {
                    case 0:
                        result = handleTouchDown(event);
                        break;
                    case 1:
                        result = handleTouchUp(event);
                        break;
                    case 2:
                        result = handleTouchMove(event);
                        break;
                    default:
                        result = hasOffset();
                }

                return result;
            }
        };
    }

    private boolean hasOffset() {
        boolean result;
        if (offset > 0.0F) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Assigned in bindListeners, so it is null until bind runs.
     */
    private View.OnTouchListener touchListener;

    /**
     * Registration follows initViews, so no subscriber method runs while the views are still being
     * found.
     */
    public HomeTabView(ViewGroup viewGroup) {
        rootView = viewGroup;
        initViews();
        EventBus.getDefault().register(this);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Stores the listeners and reapplies the logo editor that initViews could not apply. Only then
     * does it install the click and touch handlers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void bind(WebViewEventListener listener, SearchFrameEventListener listener2, EdgeSlideCallback tabFirstSwipeHandler,
                     EdgeSlideCallback swipeHandler, ScrollCallback editLogoListener) {
        callback = listener2;
        tabListener = listener;
        gestureHandler = tabFirstSwipeHandler;
        swipeController = swipeHandler;
        logoEditor = editLogoListener;

        if (logoEditor != null) {
            logoView.setIEditLogo(logoEditor);
        }

        bindListeners();
    }

    public boolean isActive() {
        return true;
    }

    public int getTabType() {
        return 0;
    }

    public void onHide() {
    }

    /**
     * Unregisters first so no event reaches the nulled views; HomeCenter gets its own destroy, and
     * the other references are only dropped.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);

        if (rootView != null) {
            rootView = null;
        }

        if (homeCenter != null) {
            homeCenter.destroy();
            homeCenter = null;
        }

        if (logoView != null) {
            logoView = null;
        }

        if (logoEditor != null) {
            logoEditor = null;
        }

        if (scrollView != null) {
            scrollView = null;
        }
    }

    public ObservableScrollView getScrollView() {
        return scrollView;
    }


    /**
     * Only type 1 is handled, refilling the ad slot; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNotificationEvent(AppNotificationEvent event) {
        switch (event.getNotificationEventType()) {
            case 1:
                showAds();
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops clicks that come too soon after the previous one; the only handled id
        // is the one bound in bindListeners.
        if (!ClickGuard.isFastClick()) {
            switch (v.getId()) {
                case R.id.w6:
                    notifyCallback(false);

            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so a long press is not consumed.
        return false;
    }

    /**
     * Clears the site manager's cache before reading the list, then shows the result in the logo
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncHomeSite(SyncHomeSiteEvent event) {
        SiteListManager.getInstance().clearCache();
        updateSiteList();
    }
}
