package com.norvara.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.kklibrary.bean.events.GoBrowserActivityEvent;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.kklibrary.utils.SystemInfo;
import com.norvara.business.ad_business.AdManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends Activity {
    private boolean isLaunching;

    private void scheduleLaunch(long delay) {
        LaunchBrowserTask task = new LaunchBrowserTask(new WeakReference<>(this));
        TaskRunner.postDelayed(task, delay);
    }

    private static class LaunchBrowserTask implements Runnable {
        WeakReference<WelcomeActivity> activityRef;

        LaunchBrowserTask(WeakReference<WelcomeActivity> ref) {
            this.activityRef = ref;
        }

        @Override
        public void run() {
            WelcomeActivity activity = activityRef.get();
            if (SettingsManager.getInstance().isLaunchGuardEnabled() && activity != null) {
                ClickGuard.guard(activity, BrowserActivity.class);
            }
            Intent newIntent = (Intent) activity.getIntent().clone();
            newIntent.setClass(activity, BrowserActivity.class);
            String action = newIntent.getAction();
            // 搜索请求不带跳转地址
            if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_WEB_SEARCH)) {
                Uri uri = newIntent.getData();
                if (uri != null) {
                    try {
                        newIntent.putExtra("com.norvara.browser.BrowserActivity.goto", uri.toString());
                    } catch (Throwable ignore) {

                    }
                }
            }
            activity.startActivity(newIntent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        DownloadRecordUtils.init(this);
        EventBus.getDefault().register(this);
        if (KKApp.getInstance().initialized) {
            scheduleLaunch(100);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        TaskRunner.getMainHandler().removeCallbacksAndMessages(null);
        AdManager.getInstance().release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoBrowserActivityEvent(GoBrowserActivityEvent event) {
        switch (event.getType()) {
            case 1:
                if (!isLaunching) {
                    scheduleLaunch(100);
                }
                break;
            case 2:
                scheduleLaunch(event.getDelay());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemInfo.applyWindowStyle(this,true);
    }
}
