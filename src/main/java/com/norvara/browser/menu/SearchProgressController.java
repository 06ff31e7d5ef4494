package com.norvara.browser.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvara.browser.callbacks.TabStateListener;
import com.norvara.browser.common.ui.CommonProgressBar1;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.tabview.TabPage;

public class SearchProgressController implements TabStateListener {

    private Handler handler;
    private int progress = 0;
    private View pageView;
    private CommonProgressBar1 progressBar;
    private CommonProgressBar1 secondaryProgressBar;
    private boolean progressRunning = false;
    private View reloadButton;
    private View stopButton;

    // 进度条的控制
    public SearchProgressController(View pageView,
                                    CommonProgressBar1 progressBar,
                                    CommonProgressBar1 secondaryProgressBar,
                                    View reloadButton,
                                    View stopButton) {

        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 513) {
                    incrementProgress();
                } else if (msg.what == 514) {
                    finishProgress();
                }
            }
        };

        this.pageView = pageView;
        this.progressBar = progressBar;
        this.secondaryProgressBar = secondaryProgressBar;
        this.reloadButton = reloadButton;
        this.stopButton = stopButton;
    }

    private void showProgress(int progress) {

        if (AppConstants.secondaryProgressEnabled) {
            this.secondaryProgressBar.setVisibility(View.VISIBLE);
        }

        // 如果pageView存在的情况下，不显示第二进度条
        if (this.pageView.isShown()) {
            this.secondaryProgressBar.setVisibility(View.INVISIBLE);
        }

        this.progressBar.setVisibility(View.VISIBLE);
        // 未处于进度状态时才设置初始进度
        if (!progressRunning) {
            this.progress = progress;
            progressRunning = true;
            progressBar.setProgress(this.progress);
            if (AppConstants.secondaryProgressEnabled) {
                this.secondaryProgressBar.setProgress(this.progress);
            }
        }
        //        handler发送值
        Message msg = handler.obtainMessage(513);
        handler.sendMessage(msg);
        reloadButton.setVisibility(View.GONE);//隐藏刷新
        stopButton.setVisibility(View.VISIBLE);
    }

    private void incrementProgress() {
//        0-39 进度加1，间隔6ms
//        40-84 进度加1，间隔4ms
//        85-95 进度加1，间隔30ms
        progressBar.updateStyle(false, SettingsManager.getInstance().isNightMode());
        if (progress < 40) {
            progress = progress + 1;
            progressBar.setProgress(this.progress);
            secondaryProgressBar.setProgress(this.progress);
            Message msg = handler.obtainMessage(513);
            handler.sendMessageDelayed(msg, (long) 6);
        } else if (progress >= 40 && progress <= 84) {
            progress = progress + 1;
            progressBar.setProgress(this.progress);
            secondaryProgressBar.setProgress(this.progress);
            Message msg = handler.obtainMessage(513);
            handler.sendMessageDelayed(msg, (long) 4);
        } else if (progress >= 85 && progress <= 95) {
            progress = progress + 1;
            progressBar.setProgress(this.progress);
            secondaryProgressBar.setProgress(this.progress);
            Message msg = handler.obtainMessage(513);
            handler.sendMessageDelayed(msg, (long) 30);
        }
        if (AppContext.getInstance().getCurrentTab() != null) {
            AppContext.getInstance().getCurrentTab().setProgress(progress);
        }
    }

    private void finishProgress() {

        if (progress < 100) {
            progressBar.updateStyle(true, SettingsManager.getInstance().isNightMode());
            progress = progress + 6;
            progressBar.setProgress(this.progress);
            secondaryProgressBar.setProgress(this.progress);

            Message msg = handler.obtainMessage(514);
            handler.sendMessageDelayed(msg, (long) 5);
        } else {
            progressBar.updateStyle(false, SettingsManager.getInstance().isNightMode());
            reloadButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            //进度条隐藏
            progressBar.setVisibility(View.INVISIBLE);
            secondaryProgressBar.setVisibility(View.INVISIBLE);
            progressRunning = false;
        }
        try {
            AppContext.getInstance().getCurrentTab().setProgress(100);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onClearAll() {
        progressRunning = false;
        progressBar.setVisibility(View.INVISIBLE);
        secondaryProgressBar.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onTabChecked(int index, boolean readyToLoad) {

        // 非当前标签只更新该标签，当前标签更新进度条
        if (AppContext.getInstance().getCurrentTab() != null) {
            if (index != AppContext.getInstance().getCurrentTabId()) {
                TabPage tabPage = AppContext.getInstance().getTab(index);
                if (tabPage != null) tabPage.setProgress(30);
            } else {
                if (readyToLoad) {
                    secondaryProgressBar.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    reloadButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                } else {
                    showProgress(0);
                }
            }
        }
    }

    @Override
    public void onTabChangedAt(int index, boolean readyToLoad, int currentIndex) {
        if (currentIndex == AppContext.getInstance().getCurrentTabId()) {
            if (index >= 100) {
                if (readyToLoad) {
                    reloadButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                } else {
                    reloadButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    secondaryProgressBar.setVisibility(View.INVISIBLE);
                    progressRunning = false;
                    progress = 0;
                }
            } else {
                progress = index;
                progressRunning = false;
                if (readyToLoad) {
                    progressBar.setVisibility(View.INVISIBLE);
                    secondaryProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    showProgress(progress);
                }
            }
        }
    }

    @Override
    public void onTabSelected(int index, boolean readyToLoad) {
        if (AppContext.getInstance().getCurrentTab() != null) {
            if (index != AppContext.getInstance().getCurrentTabId()) {
                TabPage tabPage = AppContext.getInstance().getTab(index);
                if (tabPage != null)
                    tabPage.setProgress(100);
            } else {
                AppContext.getInstance().getCurrentTab().setProgress(100);
                if (readyToLoad) {
                    reloadButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                } else {
                    handler.removeMessages(513);
                    Message msg = new Message();
                    msg.what = 514;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
