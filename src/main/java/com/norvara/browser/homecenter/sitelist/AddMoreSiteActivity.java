/*
 * Shows a two-tab pager whose first page is a RecommendView loading site list type 1 and whose
 * second is an inflated layout. onCreate must build both page views before initTabs hands them to
 * the pager. It registers with EventBus only after recommendView exists, because
 * onSyncSiteItemHide removes rows from it on the main thread. The nested RecommendLogoListener
 * turns the view's refresh and cancel callbacks into tasks posted through TaskRunner. The refresh
 * task hides the footer; the cancel task shows it only when NetworkUtils reports network type 0.
 */
package com.norvara.browser.homecenter.sitelist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonTabViewPager;
import com.norvara.browser.homecenter.customlogo.SiteLogoListener;
import com.norvara.browser.homecenter.sitelist.recommand.RecommendView;
import com.norvara.browser.kklibrary.bean.events.SyncSiteItemHideEvent;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMoreSiteActivity extends WheatBaseActivity implements ViewPager.OnPageChangeListener{

    private RecommendView recommendView;
    private ViewGroup     pageView;

    private void initRecommendView() {
        recommendView = new RecommendView(this);
        // The listener is attached before the first load starts.
        recommendView.setComplete(new RecommendLogoListener(this));
        recommendView.loadSiteList(1);
    }

    private void initPageView() {
        pageView = (ViewGroup) LayoutInflater.from(KKApp.getAppContext()).inflate(R.layout.e4, null);
    }

    private void initTabs() {
        // Titles and views pair by index: the first title labels recommendView and the second
        // labels pageView.
        CommonTabViewPager vpHomePage = (CommonTabViewPager) findViewById(R.id.a3h);
        vpHomePage.setStyle(1);

        List<String> titles = new ArrayList<>();
        titles.add(KKApp.getAppContext().getString(R.string.j9));
        titles.add(KKApp.getAppContext().getString(R.string.j8));
        vpHomePage.setTitles(titles);

        List<View> views = new ArrayList<>();
        views.add(recommendView);
        views.add(pageView);
        vpHomePage.setPageViews(views);

        vpHomePage.setOnPageChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout is styled with it.
        setTheme(R.style.ej);
        setContentView(R.layout.f4);

        initRecommendView();
        initPageView();
        initTabs();

        // 注册事件分发
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the view being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode is needed because the handler changes recommendView's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSiteItemHide(SyncSiteItemHideEvent event) { recommendView.removeItem(event.getPosition()); }

    /**
     * These three methods are required by OnPageChangeListener; no page change needs handling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class RecommendLogoListener implements SiteLogoListener {

        RecommendLogoListener(AddMoreSiteActivity activity) {}

        @Override
        public void onRefresh() {
            // Hiding the footer is posted as a task rather than done inline.
            TaskRunner.post(new RefreshRecommendRunnable(this));
        }

        @Override
        public void onCancel() {
            TaskRunner.post(new CheckNetworkRunnable(this));
        }

        class CheckNetworkRunnable implements Runnable {
            final RecommendLogoListener callback;

            CheckNetworkRunnable(RecommendLogoListener callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Only network type 0 shows the footer; any other type leaves it as it is.
                if (NetworkUtils.getNetworkType(KKApp.getAppContext()) == 0) {
                    recommendView.showFooter();
                }
            }
        }

        class RefreshRecommendRunnable implements Runnable {
            final RecommendLogoListener callback;

            RefreshRecommendRunnable(RecommendLogoListener callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                recommendView.hideFooter();
            }
        }
    }
}
