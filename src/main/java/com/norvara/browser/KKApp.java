package com.norvara.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norvara.browser.adjust.AdjustLifecycleCallbacks;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.device.info.DeviceInfo;
import com.norvara.browser.downcenter_structure.DownloadCenter;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.push.topic.TopicSubscriber;
import com.norvara.browser.utils.DownloadRecordUtils;

import java.lang.ref.WeakReference;

/**
 * The Application: holds the app context, tracks the activity on top and initialises the shared state
 * before any screen starts (WelcomeActivity waits for {@link #initialized}).
 */
public class KKApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static KKApp instance;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    public boolean initialized;

    public static KKApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isHomeSiteEdited() {
        return SettingsManager.getInstance().isHomeSitesChanged();
    }

    public boolean isHomeSiteSynced() {
        return SettingsManager.getInstance().isHomeSiteLoaded();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        DownloadRecordUtils.init(this);
        SettingsManager.getInstance();
        AppConstants.init(this);
        DownloadCenter.getInstance().init(this);
        if (!SettingsManager.getInstance().isHomeSiteLoaded()) {
            try {
                SiteListManager.getInstance().initDefaultSites(DeviceInfo.getMcc(this), DeviceInfo.getArea(),
                        DeviceInfo.getLanguage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TopicSubscriber.getInstance().setContext(this);
        TopicSubscriber.getInstance().refreshTopics();
        TopicSubscriber.getInstance().registerLocaleReceiver();
        initialized = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
