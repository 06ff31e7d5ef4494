package com.norvara.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Guards against repeated clicks and repeated launches.
 */
public class ClickGuard {
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    /** True when called again within a short time of the last accepted click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Points the activity's launch intent at the target and makes it reuse a running instance of the
     * target instead of stacking a second one; the launch that follows starts from that intent.
     */
    public static void guard(Activity activity, Class<?> target) {
        Intent intent = activity.getIntent();
        intent.setClass(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
