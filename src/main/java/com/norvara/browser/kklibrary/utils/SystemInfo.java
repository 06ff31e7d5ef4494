/*
 * Reads device facts through Android services and the shell, and adjusts an activity's window and
 * status bar. Most getters are stateless queries that return strings or 0/1 flags. setFullScreen
 * and setStatusBarHidden also record the new state in AppConstants fields, while the other window
 * helpers change only the window or decor view. createShortcut chooses between the pinned-shortcut
 * API and a launcher broadcast by SDK level.
 */
package com.norvara.browser.kklibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.norvara.browser.KKApp;
import com.norvara.browser.config.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Device facts (memory, CPU, storage, screen, browsers; sent as request params) and window helpers
 * (full screen, status bar) and launcher shortcuts.
 */
public class SystemInfo {

    // Sums the user and system CPU percentages from the first non-blank line printed by top
    public static String readCpuUsage() {
        // Returned unchanged when top prints nothing or its first line cannot be parsed.
        String cpuUsage = "CPU";
        BufferedReader reader = null;
        Process process = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String[] cpuInfo = null;
            // Runs a single top iteration, and only the first non-blank line of its output is
            // read.
            process = Runtime.getRuntime().exec("top -n 1");
            InputStream is = process.getInputStream();

            reader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String load = reader.readLine();
                if (load == null) {
                    return cpuUsage;
                }
                if (load.trim().length() < 1) {
                    continue;
                }
                // Splitting on '%' puts the user figure in part 0 and the system figure in part 1.
                // For example, "User 5%, System 3%, IOW 0%" gives "User 5" and ", System 3".
                cpuInfo = load.split("%");
                break;
            }
            stringBuilder.append("USER:").append(cpuInfo[0]).append("\n");
            String[] pid_info = cpuInfo[0].split("User");
            String[] sysInfo = cpuInfo[1].split("System");
            stringBuilder.append("CPU:").append(pid_info[1].trim()).append(" length:").append(pid_info[1].trim().length()).append("\n");
            stringBuilder.append("SYS:").append(sysInfo[1].trim()).append(" length:").append(sysInfo[1].trim().length()).append("\n");
            // Continuing that example, splitting on "User" and "System" leaves " 5" and " 3",
            // which are trimmed and parsed, so the result is "8". A line in another layout throws
            // and is caught below.
            int cpu = Integer.parseInt(pid_info[1].trim());
            int sys = Integer.parseInt(sysInfo[1].trim());
            cpuUsage = String.valueOf(cpu + sys);

        } catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Destroyed in finally so that the top process is ended even after a parse error.
            if (process != null) {
                process.destroy();
            }
        }
        return cpuUsage;
    }

    public static String getAvailableMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        // Free memory as reported by the system, formatted as a human-readable size with units.
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * get total memory
     */
    public static String getTotalMemory() {
        // Runtime.totalMemory is the heap currently reserved by this process, not device RAM, so
        // 67108864 bytes gives "64MB".
        long maxMemory = (long) ((int) Runtime.getRuntime().totalMemory() / 1024 / 1024);
        return String.valueOf(maxMemory) + "MB";
    }

    public static int getVersionCode() {
        Context context = KKApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the package manager does not know this app's own package name.
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The number of CPU cores. */
    public static int getCpuInfo() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The device's total memory, e.g. "3712MB". */
    public static String getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        // Integer division truncates, so 3892838400 bytes is 3712.5 MB and becomes 3712.
        return mi.totalMem / 1024 / 1024 + "MB";
    }

    /** The size of the external storage, e.g. "29651MB"; "0MB" when none is mounted. */
    public static String getSdCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "0MB";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getTotalBytes counts the whole volume rather than its free space, and the result is
        // truncated to whole MB.
        return stat.getTotalBytes() / 1024 / 1024 + "MB";
    }

    /** Width*height of the screen in pixels, e.g. "1080*1920". */
    public static String getScreenResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static Intent webIntent() {
        // A bare http URI is enough for the package manager to list or resolve apps that view web
        // links.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
    }

    /** 1 when another app that opens web pages is installed, else 0. */
    public static int getBrowserFlag(Context context) {
        List<ResolveInfo> browsers = context.getPackageManager().queryIntentActivities(webIntent(), 0);
        // Entries from this app's own package are skipped, so the flag is 1 only if some other
        // package matches.
        for (ResolveInfo info : browsers) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                return 1;
            }
        }
        return 0;
    }

    /** 1 when this app is the default browser, else 0. */
    public static int getDefaultBrowserFlag(Context context) {
        // Only a resolved activity in this app's package gives 1; a null result or any other
        // package gives 0.
        ResolveInfo info = context.getPackageManager().resolveActivity(webIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName) ? 1 : 0;
    }

    /** The package of the market that installed this app, "" when unknown. */
    public static String getMkValue(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null from the package manager becomes "", so callers always get a non-null string.
        return installer == null ? "" : installer;
    }

    /** 1 when the device is protected by a secure lock screen, else 0. */
    public static int getSafeFlag(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A PIN, pattern, password or locked SIM counts as secure, while a plain swipe lock gives
        // 0.
        return keyguard.isKeyguardSecure() ? 1 : 0;
    }

    /** Puts a launcher shortcut that opens the url in this browser; iconPath may be null. */
    public static void createShortcut(Context context, String url, String title, String iconPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Restricting the intent to this package makes the shortcut open in this app rather than
        // in a chooser.
        intent.setPackage(context.getPackageName());
        // A null or empty title falls back to the url as the label.
        String label = TextUtils.isEmpty(title) ? url : title;
        // decodeFile yields null for an unreadable file, which also falls back to the resource
        // icon.
        Bitmap bitmap = iconPath == null ? null : BitmapFactory.decodeFile(iconPath);
        ApplicationInfo app = context.getApplicationInfo();
        // A value of 0 means the app declares no icon, so the system default app icon is used.
        int iconRes = app.icon != 0 ? app.icon : android.R.drawable.sym_def_app_icon;
        if (Build.VERSION.SDK_INT >= 26) {
            // The url is the shortcut id, so pinning the same url again reuses that id.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(context, url)
                    .setShortLabel(label)
                    .setIntent(intent)
                    .setIcon(bitmap != null ? Icon.createWithBitmap(bitmap) : Icon.createWithResource(context, iconRes))
                    .build();
            // This is only a request: the launcher may ask the user to confirm, and no callback is
            // passed.
            context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
        } else {
            // Below SDK 26 the shortcut is requested by a broadcast to the launcher, carrying the
            // view intent, label and icon.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            if (bitmap != null) {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            } else {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context, iconRes));
            }
            context.sendBroadcast(install);
        }
    }

    /** Hides (or shows) the status bar through the window's full-screen flag. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Recorded in shared state so that other code can read the last full-screen value set.
        AppConstants.fullScreen = fullScreen;
    }

    /** Hides (or shows) the status bar of this activity's view only, leaving the window flags alone. */
    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR and AND-NOT change only the full-screen bit, keeping any other system UI flags
        // already set.
        decor.setSystemUiVisibility(hidden ? flags | View.SYSTEM_UI_FLAG_FULLSCREEN
                : flags & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Kept separately from AppConstants.fullScreen, since this path does not touch the window
        // flags.
        AppConstants.statusBarHidden = hidden;
    }

    /** Dark status bar icons and text (for light bars) when dark is true; from Android 6. */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // The light-status-bar flag exists from API 23, so older releases are left unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Makes the status bar translucent, so the window draws under it, or opaque again. */
    public static void applyWindowStyle(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
