package com.norvara.browser.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.norvara.browser.utils.DensityUtils;

import java.util.Locale;

/**
 * Screen and gesture sizes measured at start, and app-wide window state.
 */
public class AppConstants {
    /** The whole screen, in pixels. */
    public static int screenWidth;
    public static int screenHeight;
    /** The area the app's windows get (the screen less the system bars), in pixels. */
    public static int displayWidth;
    public static int displayHeight;
    public static int toolbarHeight;
    public static int statusBarHeight;
    public static int touchSlop;
    public static int edgeWidth;
    public static int swipeThreshold;
    public static int minSlideDistance;

    /** Set by SystemInfo.setFullScreen and setStatusBarHidden. */
    public static boolean fullScreen;
    public static boolean statusBarHidden;
    public static boolean secondaryProgressEnabled;
    public static boolean slideHintShown;
    public static boolean hasShownUpdateTip;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        DisplayMetrics real = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        screenWidth = real.widthPixels;
        screenHeight = real.heightPixels;

        statusBarHeight = DensityUtils.getStatusBarHeight(context);
        toolbarHeight = DensityUtils.dpToPx(context, 48);
        edgeWidth = DensityUtils.dpToPx(context, 24);
        minSlideDistance = screenWidth / 4;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        swipeThreshold = configuration.getScaledPagingTouchSlop();
    }

    /** Push topic of the device language, e.g. "lang_en". */
    public static String getFirstTopic() {
        return "lang_" + Locale.getDefault().getLanguage();
    }

    /** Push topic of the device language and country, e.g. "lang_en_US". */
    public static String getSecondTopic() {
        Locale locale = Locale.getDefault();
        return "lang_" + locale.getLanguage() + "_" + locale.getCountry();
    }

    /** Push topic that every device subscribes to, whatever its locale. */
    public static String getThirdTopic() {
        return "all";
    }
}
