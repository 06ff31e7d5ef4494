/*
 * Shows the open browser tabs as a vertical, scrollable list of scaled previews that the user can
 * open, close one by one, close all, or leave by tapping empty space, and it also toggles
 * incognito mode. setup() must run first: it stores the tab manager, background bitmap and mask,
 * then builds one TabPage row per tab and scrolls to the current one. show() and hide() play the
 * entrance and exit animations, and the hiding and showing flags keep those animations, clicks and
 * the mask timer from overlapping. Tab rows report opens and closes back through TabPageListener.
 */
package com.norvara.browser.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norvara.browser.R;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.AnimationEndAdapter;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.utils.ToastUtils;

import java.util.List;

/**
 * Acts as its own click listener for the three buttons and as the listener for every tab row it
 * creates.
 */
public class MultiWindowView extends RelativeLayout implements View.OnClickListener, TabPageListener {

    private AppContext tabManager;
    private LinearLayout tabContainer;
    private ScrollView scrollView;
    private ImageView privacyButton;
    private ImageView closeAllButton;
    private View privacyIndicator;
    private Bitmap background;
    private View mask;
    private List<AppContext.TabItem> tabs;

    private LayoutAnimationController layoutAnimation;
    private Animator changeDisappearingAnimator;

    private LayoutTransition layoutTransition;

    /**
     * True while an exit or close-all animation runs; clicks and taps check it so a second exit
     * cannot start.
     */
    private boolean hiding = false;
    /**
     * Set when the exit animation starts and cleared by show(); MaskHideRunnable reads it so a
     * late timer does not hide the mask during an exit.
     */
    private boolean showing = false;
    /**
     * Reset to true by setup() and cleared by onTabOpened(), so the mask appears on exit only when
     * the user did not pick a tab.
     */
    private boolean maskVisible = true;

    private float downX;
    private float downY;

    public MultiWindowView(Context context) {
        this(context, null);
    }

    public MultiWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private com.norvara.browser.tabview.TabPage getTabView(int index) {
        return tabs.get(index).tab;
    }


    /**
     * Measures the view by hand since it has not been laid out yet.
     */
    private void measureChild(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec 0 means UNSPECIFIED with size 0, so the width is not limited by any
        // parent.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            // Leaving the height unbounded makes a container report the full height of all its
            // rows, which the scroll offset is derived from.
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(widthSpec, heightSpec);
    }

    private void animateOut(Animation.AnimationListener listener) {
        showing = true;
        if (maskVisible) {
            mask.setVisibility(View.VISIBLE);
        }
        // Each row starts its exit animation 30 ms after the one above it, so 4 rows start at 0,
        // 30, 60 and 90 ms.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            Animation disappear = AnimationUtils.loadAnimation(getContext(), R.anim.ae);
            disappear.setStartOffset(i * 30);
            tab.startAnimation(disappear);
        }
        Animation fadeout = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        startAnimation(fadeout);

        Animation topShrink = AnimationUtils.loadAnimation(getContext(), R.anim.o);
        startAnimation(topShrink);
        // The caller's listener runs when this animation ends, and that is where the view is
        // hidden or all tabs are closed.
        topShrink.setAnimationListener(listener);
    }

    private void loadTabs(final List<AppContext.TabItem> tabs, boolean compact) {

        final AppContext tabManager = this.tabManager;
        // Refreshes the current tab's snapshot first so its row shows what is on screen now.
        if (tabManager.getCurrentTab() != null) {
            tabManager.getCurrentTab().refreshSnapshot();
        }

        float scale = compact ? 0.55f : 0.8f;

        initLayoutAnimation();

        // The change-disappearing animator stays off while the rows animate in, and
        // RestoreAnimationListener puts it back once the layout animation is done.
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        this.tabs = tabs;
        tabContainer.removeAllViews();
        final int currentTabId = AppContext.getInstance().getCurrentTabId();
        final int tabCount = this.tabs.size();

        int findIndex = 0;
        for (int i = 0; i < tabCount; i++) {
            com.norvara.browser.tabview.TabPage tab = getTabView(i);
            if (currentTabId == tab.getTabIndex()) {
                // Rows are inserted at index 0, so the order is reversed and tab i ends up at
                // position tabCount-1-i; findIndex is that position counted from 1. With 5 tabs
                // and the current tab at i=3, findIndex is 2, and the list scrolls down one row
                // height.
                findIndex = tabCount - i;
            }
            TabPage container = new TabPage(getContext());
            container.bind(tab, this, scale, SettingsManager.getInstance().getPreviewSetting());
            tabContainer.addView(container, 0);
        }

        if (background != null) {
            setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        }
        tabContainer.startLayoutAnimation();

        // The container has not been laid out yet, so it is measured by hand to get its full
        // height.
        measureChild(tabContainer);

        // The measured height divided by the tab count gives one row's height, and multiplying it
        // by findIndex-1 gives the offset of the current row.
        final int scrollY = (tabContainer.getMeasuredHeight() / tabCount) * (findIndex - 1);
        // The scroll is delayed 30 ms so it runs after the new rows have been laid out in the
        // ScrollView.
        TaskRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, scrollY);
            }
        }, 30);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.er, this);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // These lookups must follow the inflate call, and initLayoutTransition() needs
        // tabContainer to be set already.
        tabContainer = (LinearLayout) findViewById(R.id.a22);
        privacyButton = (ImageView) findViewById(R.id.a1y);
        closeAllButton = (ImageView) findViewById(R.id.a1z);
        scrollView = (ScrollView) findViewById(R.id.a21);
        privacyIndicator = findViewById(R.id.a1x);

        initLayoutTransition();
        boolean isIncognito = SettingsManager.getInstance().isIncognito();
        setPrivacyMode(isIncognito);
    }

    private void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        // The default change-disappearing animator is saved before all four are cleared, so
        // RestoreAnimationListener can turn it back on later.
        changeDisappearingAnimator = layoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        tabContainer.setLayoutTransition(layoutTransition);
    }

    private void initLayoutAnimation() {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ad);

        layoutAnimation = new LayoutAnimationController(animation);
        // Each row starts its entrance 7% of the animation length after the previous one, from top
        // to bottom.
        layoutAnimation.setDelay(0.07f);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        tabContainer.setLayoutAnimation(layoutAnimation);

        animation.setAnimationListener(new RestoreAnimationListener());
    }

    private void bindListeners() {
        closeAllButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        findViewById(R.id.x7).setOnClickListener(this);
    }

    private void setScrollViewTopMargin(final int margin) {
        // The top margin is changed only on API levels above 18; on older ones the ScrollView
        // keeps its layout margin.
        if (Build.VERSION.SDK_INT > 18 && scrollView != null) {
            LayoutParams params = (LayoutParams) scrollView
                    .getLayoutParams();
            params.topMargin = margin;
            scrollView.setLayoutParams(params);
        }
    }

    // Restores the change-disappearing animator once the layout animation is done.
    private class RestoreAnimationListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The controller reports done only after the last staggered row finishes, so the
            // animator is restored once.
            if (layoutAnimation.isDone()) {
                layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changeDisappearingAnimator);
                hiding = false;
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            hiding = true;
        }
    }

    private class HideAnimationListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
            hiding = false;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            hiding = true;
        }
    }

    private class CloseAllAnimationListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
            hiding = false;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            hiding = true;
            // All tabs are closed when the exit animation starts, not when it ends, and the view
            // is then hidden at the end.
            tabManager.closeAllTabs(true);
        }
    }

    /**
     * After this the bitmap cannot be drawn, so the view must no longer use it as its background.
     */
    public void recycleBackground() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
    }

    public void setup(AppContext manager, Bitmap bg, boolean compact, View mask) {
        this.tabManager = manager;
        this.background = bg;
        this.mask = mask;

        maskVisible = true;

        // The manager is stored first because loadTabs() reads this.tabManager.
        loadTabs(manager.getTabs(), compact);
        bindListeners();
    }

    @Override
    public void onTabClosed(final TabPage view) {
        if (view == null || tabContainer == null)
            return;

        // Whether the closed tab was the current one is read before closeTab(), because closing it
        // can change the current tab id.
        final boolean current = view.getTabId().intValue() == AppContext.getInstance()
                .getCurrentTabId();

        AppContext.getInstance().closeTab(view.getTabId());

        // Removing the row is posted so it happens after the row's own callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                tabContainer.removeView(view);
                // if no tab remains, close self.
                if (tabContainer.getChildCount() == 0) {
                    hide();
                }
                // When the current tab was closed, every remaining row refreshes its highlight,
                // since another tab may now be current.
                if (current) {
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        TabPage child = (TabPage) tabContainer
                                .getChildAt(i);
                        child.updateSelectedState();
                    }
                }
            }
        });
    }

    public void updateTopMargin(boolean showToolbar) {
        setScrollViewTopMargin(showToolbar ? 0 : AppConstants.toolbarHeight);
    }

    public void scrollToCurrentTab(boolean compact, Bitmap mask) {
        // Does nothing until setup() has loaded the tabs and the view is on screen.
        if (scrollView == null || tabContainer == null || tabs == null
                || !isShown())
            return;

        float scale = compact ? 0.55f : 0.8f;

        final int currentTabId = AppContext.getInstance().getCurrentTabId();
        final int tabCount = tabs.size();

        int index = 0;
        for (int i = 0; i < tabCount; i++) {
            int tabId = getTabView(i).getTabIndex();
            if (currentTabId == tabId) {
                // As in loadTabs(), the current tab's position counted from the top is tabCount-i,
                // and scrollY is derived from it the same way.
                index = tabCount - i;
            }
            TabPage page = (TabPage) tabContainer.getChildAt(i);
            if (page != null)
                page.setScale(scale);
        }

        measureChild(tabContainer);

        final int scrollY = (tabContainer.getMeasuredHeight() / tabCount) * (index - 1);
        scrollView.scrollTo(0, scrollY);
    }

    public void updatePrivacyIcon(boolean isIncognito, boolean showToast) {
        if (isIncognito) {
            privacyButton.setImageResource(R.drawable.da);
            privacyIndicator.setBackgroundColor(
                    getResources().getColor(R.color.d3));
            if (showToast) {
                ToastUtils.getInstance().show(R.string.iv);
            }
        } else {
            privacyButton.setImageResource(
                    R.drawable.d_);
            privacyIndicator.setBackgroundColor(getResources().getColor(R.color.d2));
            if (showToast) {
                // The toast for leaving incognito appears only while the indicator is on screen.
                if (privacyIndicator.isShown())
                    ToastUtils.getInstance().show(R.string.iu);
            }
        }
    }

    public void hide() {
        // Calls made during an exit are ignored, and the flag is set at once rather than waiting
        // for the animation to start.
        if (!hiding) {
            animateOut(new HideAnimationListener());
            hiding = true;
        }
    }

    @Override
    public void onTabOpened(final TabPage tab) {
        if (tab == null || tabContainer == null) {
            return;
        }
        // Leaving to an opened tab does not show the mask during the exit animation.
        maskVisible = false;
        AppContext.getInstance().switchToTab(tab.getTabId());

        hide();
    }

    public void show() {
        showing = false;
        // After 200 ms the mask is hidden, unless an exit animation has started by then.
        TaskRunner.postDelayed(new MaskHideRunnable(), 200);
        Animation ref = AnimationUtils.loadAnimation(getContext(), R.anim.m);
        ref.setStartOffset(250);
        startAnimation(ref);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.m);
        startAnimation(a);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any button is handled.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // restore to browser.
            case R.id.x7: {
                if (hiding) {
                    return;
                }
                hide();
                break;
            }
            // close all tabs
            case R.id.a1z: {
                if (hiding) {
                    return;
                }
                animateOut(new CloseAllAnimationListener());
                break;
            }
            // toggle incognito mode.
            case R.id.a1y: {
                // Only the stored setting is flipped here; this view's icon is changed through
                // setPrivacyMode() or updatePrivacyIcon().
                SettingsManager.getInstance().setIncognito(!SettingsManager.getInstance().isIncognito());
                break;
            }
            default:
                break;
        }
    }

    class MaskHideRunnable implements Runnable {
        @Override
        public void run() {
            if (!showing) {
                mask.setVisibility(GONE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float xUp = event.getX();
                float yUp = event.getY();
                // only considered as clicking
                if (Math.abs(yUp - downY) < AppConstants.touchSlop && Math.abs(xUp - downX) < AppConstants.touchSlop) {
                    if (!hiding && getVisibility() == VISIBLE) {
                        hide();
                    }
                }
                break;
            }
        }
        // Returning true for every event makes this view keep getting the gesture after
        // ACTION_DOWN, so ACTION_UP arrives here.
        return true;
    }

    public void setPrivacyMode(boolean isIncognito) {
        updatePrivacyIcon(isIncognito, false);
    }
}
