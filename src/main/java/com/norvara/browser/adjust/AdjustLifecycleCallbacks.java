package com.norvara.browser.adjust;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.adjust.sdk.Adjust;
import com.norvara.browser.KKApp;
import com.norvara.browser.manager.SettingsManager;

import java.util.Random;

public class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private long randomOffset() {
        Random random = new Random();
        return random.nextInt(60 * 60 * 1000); // from [0, one hour)
    }

    private void scheduleAlarm(long period) {
        long timeOffset = period + randomOffset();
        Intent intent = new Intent("com.norvara.browser.action.adjust.life").setClass(KKApp.getAppContext(), AdjustService.class);
        PendingIntent pendingIntent = PendingIntent.getService(KKApp.getAppContext(), 0, intent, 0);
        AlarmManager mgr = (AlarmManager) KKApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        long start = SystemClock.elapsedRealtime();
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start + timeOffset, timeOffset, pendingIntent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
        if (SettingsManager.getInstance().isAdjustAlarmEnabled()) {
            // cancel
            AlarmManager mgr = (AlarmManager) KKApp.getInstance().getSystemService(Context.ALARM_SERVICE);
            PendingIntent pIntent = PendingIntent.getService(KKApp.getAppContext(), 0, new Intent("com.norvara.browser.action.adjust.life").setClass(KKApp.getAppContext(), AdjustService.class), 0);
            mgr.cancel(pIntent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
        if (SettingsManager.getInstance().isAdjustAlarmEnabled()) {
            scheduleAlarm(4 * 3600 * 1000); // four hours
        }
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
