package com.norvara.browser.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.norvara.browser.KKApp;
import com.norvara.browser.callbacks.FileOperationListener;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.kklibrary.bean.AdSwitchBean;
import com.norvara.browser.utils.DownloadRecordUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's settings and the app's persistent flags, kept in the default SharedPreferences. Each change
 * of a stored value is passed to the registered listeners under its key (e.g. "ENABLE_FULL_SCREEN").
 */
public class SettingsManager {
    private static final String KEY_FULL_SCREEN = "ENABLE_FULL_SCREEN";
    private static final String KEY_ONLY_WIFI_DOWNLOAD = "ENABLE_ONLY_WIFI_DOWNLOAD";
    private static final String KEY_ENGINE_INDEX = "SEARCH_ENGINE_INDEX";
    private static final String KEY_ENGINE_LIST = "SEARCH_ENGINE_LIST";
    private static final String KEY_NO_IMAGE = "ENABLE_NO_IMAGE";
    private static final String KEY_NO_TRACE = "ENABLE_NO_TRACE";
    private static final String KEY_NIGHT_MODE = "ENABLE_NIGHT_MODE";
    private static final String KEY_INCOGNITO = "ENABLE_INCOGNITO";
    private static final String KEY_USER_AGENT_TYPE = "USER_AGENT_TYPE";
    private static final String KEY_SWIPE_GESTURE_MODE = "SWIPE_GESTURE_MODE";
    private static final String KEY_TAB_PREVIEW = "ENABLE_TAB_PREVIEW";
    private static final String KEY_RESTORE_TABS = "ENABLE_RESTORE_TABS";
    private static final String KEY_SAVED_TABS = "SAVED_TABS";
    private static final String KEY_HISTORY = "ENABLE_HISTORY";
    private static final String KEY_SUGGESTION = "ENABLE_SUGGESTION";
    private static final String KEY_NAVIGATION_BAR_HIDDEN = "HIDE_NAVIGATION_BAR";
    private static final String KEY_TOOLBAR_HINT = "ENABLE_TOOLBAR_HINT";
    private static final String KEY_FIRST_HINT_PENDING = "FIRST_HINT_PENDING";
    private static final String KEY_NEW_TAB_HINT = "ENABLE_NEW_TAB_HINT";
    private static final String KEY_FIRST_SLIDE = "FIRST_SLIDE";
    private static final String KEY_SLIDE_GUIDE_SHOWN = "SLIDE_GUIDE_SHOWN";
    private static final String KEY_SLIDE_FINISHED_COUNT = "SLIDE_FINISHED_COUNT";
    private static final String KEY_EXIT_CONFIRM = "ENABLE_EXIT_CONFIRM";
    private static final String KEY_CLEAR_ON_EXIT = "CLEAR_HISTORY_ON_EXIT";
    private static final String KEY_CLEAR_COOKIES_ON_EXIT = "CLEAR_COOKIES_ON_EXIT";
    private static final String KEY_EXIT_AD = "ENABLE_EXIT_AD";
    private static final String KEY_APP_RUNNING = "APP_RUNNING";
    private static final String KEY_LAUNCH_GUARD = "ENABLE_LAUNCH_GUARD";
    private static final String KEY_NCS = "ENABLE_NCS";
    private static final String KEY_NOTICE_SHOWN = "NOTICE_SHOWN";
    private static final String KEY_SSL_WARNING = "ENABLE_SSL_WARNING";
    private static final String KEY_AD_BLOCK = "ENABLE_AD_BLOCK";
    private static final String KEY_AD_BLOCK_SECOND = "ENABLE_AD_BLOCK_SECOND";
    private static final String KEY_AD_BLOCK_COUNT = "AD_BLOCK_COUNT";
    private static final String KEY_AD_BLOCK_SAVED_BYTES = "AD_BLOCK_SAVED_BYTES";
    private static final String KEY_AD_BLOCK_SAVED_TIME = "AD_BLOCK_SAVED_TIME";
    private static final String KEY_AD_SWITCH = "AD_SWITCH";
    private static final String KEY_ADJUST_ALARM = "ENABLE_ADJUST_ALARM";
    private static final String KEY_YOUTUBE_API = "ENABLE_YOUTUBE_API";
    private static final String KEY_ACCOUNT_SAVING = "ENABLE_ACCOUNT_SAVING";
    private static final String KEY_FB_NOTIFY_COUNT = "FB_NOTIFY_COUNT";
    private static final String KEY_NOTIFY = "ENABLE_NOTIFY";
    private static final String KEY_MESSAGE_NOTIFY = "ENABLE_MESSAGE_NOTIFY";
    private static final String KEY_PORTRAIT_LOCKED = "PORTRAIT_LOCKED";
    private static final String KEY_STATUS_BAR_DARK = "STATUS_BAR_DARK";
    private static final String KEY_DECOMPRESS_PATH = "DECOMPRESS_PATH";
    private static final String KEY_HOME_SITE_LOADED = "HOME_SITE_LOADED";
    private static final String KEY_HOME_SITES_CHANGED = "HOME_SITES_CHANGED";
    private static final String KEY_NEW_VERSION = "HAS_NEW_VERSION";
    private static final String KEY_NEW_SYSTEM_NEWS = "HAS_NEW_SYSTEM_NEWS";
    private static final String KEY_RATED = "RATED";
    private static final String KEY_SUGGESTION_EVENT = "SUGGESTION_EVENT";
    private static final String KEY_SUGGESTION_EVENT_HANDLED = "SUGGESTION_EVENT_HANDLED";
    private static final String KEY_BOOKMARK_TAB = "BOOKMARK_TAB";

    private static SettingsManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final List<FileOperationListener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayList<String> changedFileList = new ArrayList<>();

    // Held here because SharedPreferences keeps its listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    Object value = sharedPreferences.getAll().get(key);
                    for (FileOperationListener listener : listeners) {
                        if (value instanceof Boolean) {
                            listener.onBooleanChanged(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            listener.onIntChanged(key, (Integer) value);
                        } else if (value instanceof String) {
                            listener.onStringChanged(key, (String) value);
                        }
                    }
                }
            };

    private SettingsManager(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
        AppConstants.slideHintShown = prefs.getBoolean(KEY_SLIDE_GUIDE_SHOWN, false);
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(KKApp.getAppContext());
        }
        return instance;
    }

    public void addListener(FileOperationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FileOperationListener listener) {
        listeners.remove(listener);
    }

    /** Writes the settings to disk now; the setters already apply them in memory. */
    public void save() {
        editor.commit();
    }

    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    // Full screen and downloads

    public boolean isFullScreen() {
        return prefs.getBoolean(KEY_FULL_SCREEN, false);
    }

    public boolean isOnlyWifiDownload() {
        return prefs.getBoolean(KEY_ONLY_WIFI_DOWNLOAD, false);
    }

    public void setOnlyWifiDownload(boolean onlyWifi) {
        putBoolean(KEY_ONLY_WIFI_DOWNLOAD, onlyWifi);
    }

    /** The download folder is the "key_down_root" record that the download screens read. */
    public void setDownloadPath(String path) {
        DownloadRecordUtils.putString("key_down_root", path);
        DownloadRecordUtils.commit();
    }

    public String getDecompressPath() {
        return prefs.getString(KEY_DECOMPRESS_PATH, "");
    }

    /** Marks a file category (e.g. "image") as changed, for the download center to reload. */
    public void refreshCategory(String category) {
        synchronized (changedFileList) {
            if (!changedFileList.contains(category)) {
                changedFileList.add(category);
            }
        }
    }

    public ArrayList<String> getChangedFileList() {
        synchronized (changedFileList) {
            return new ArrayList<>(changedFileList);
        }
    }

    // Search engine

    public int getEngineIndex() {
        return prefs.getInt(KEY_ENGINE_INDEX, 0);
    }

    /** commitNow writes to disk at once; otherwise the index is applied in the background. */
    public void setEngineIndex(int index, boolean commitNow) {
        editor.putInt(KEY_ENGINE_INDEX, index);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** The search engine list as JSON; empty until one is stored, and the callers then use their defaults. */
    public String getSearchEngineJson() {
        return prefs.getString(KEY_ENGINE_LIST, "");
    }

    public boolean isSuggestionEnabled() {
        return prefs.getBoolean(KEY_SUGGESTION, true);
    }

    public String getSuggestionEventJson() {
        return prefs.getString(KEY_SUGGESTION_EVENT, "");
    }

    public void setSuggestionEventJson(String json, boolean commitNow) {
        editor.putString(KEY_SUGGESTION_EVENT, json);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void setSuggestionEventHandled(boolean handled) {
        putBoolean(KEY_SUGGESTION_EVENT_HANDLED, handled);
    }

    // Browsing modes

    public boolean isNoImageMode() {
        return prefs.getBoolean(KEY_NO_IMAGE, false);
    }

    public void setNoImageMode(boolean noImage) {
        putBoolean(KEY_NO_IMAGE, noImage);
    }

    public boolean isNoTraceMode() {
        return prefs.getBoolean(KEY_NO_TRACE, false);
    }

    public void setNoTraceMode(boolean noTrace) {
        putBoolean(KEY_NO_TRACE, noTrace);
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    public boolean isIncognito() {
        return prefs.getBoolean(KEY_INCOGNITO, false);
    }

    public void setIncognito(boolean incognito) {
        putBoolean(KEY_INCOGNITO, incognito);
    }

    /** 0 = the default (mobile) user agent, 1 = desktop. */
    public int getUserAgentType() {
        return prefs.getInt(KEY_USER_AGENT_TYPE, 0);
    }

    public void setUserAgentType(int type) {
        putInt(KEY_USER_AGENT_TYPE, type);
    }

    public String getDefaultUserAgent() {
        return WebSettings.getDefaultUserAgent(context);
    }

    public boolean isHistoryEnabled() {
        return prefs.getBoolean(KEY_HISTORY, true);
    }

    public boolean isSslWarningEnabled() {
        return prefs.getBoolean(KEY_SSL_WARNING, true);
    }

    public void setSslWarningEnabled(boolean enabled) {
        putBoolean(KEY_SSL_WARNING, enabled);
    }

    public boolean isAccountSavingEnabled() {
        return prefs.getBoolean(KEY_ACCOUNT_SAVING, true);
    }

    public void setAccountSavingEnabled(boolean enabled) {
        putBoolean(KEY_ACCOUNT_SAVING, enabled);
    }

    // Tabs and gestures

    /** 1 = swipe from the screen edges, 2 = swipe anywhere. */
    public int getSwipeGestureMode() {
        return prefs.getInt(KEY_SWIPE_GESTURE_MODE, 1);
    }

    public void setSwipeGestureMode(int mode) {
        putInt(KEY_SWIPE_GESTURE_MODE, mode);
    }

    public boolean getPreviewSetting() {
        return prefs.getBoolean(KEY_TAB_PREVIEW, true);
    }

    public boolean isRestoreTabs() {
        return prefs.getBoolean(KEY_RESTORE_TABS, false);
    }

    public void setSavedTabs(String tabs) {
        putString(KEY_SAVED_TABS, tabs);
    }

    public void setNewTabHintEnabled(boolean enabled) {
        putBoolean(KEY_NEW_TAB_HINT, enabled);
    }

    public void setFirstSlide(boolean firstSlide) {
        putBoolean(KEY_FIRST_SLIDE, firstSlide);
    }

    public void markSlideGuideShown() {
        AppConstants.slideHintShown = true;
        putBoolean(KEY_SLIDE_GUIDE_SHOWN, true);
    }

    public void recordSlideFinished() {
        putInt(KEY_SLIDE_FINISHED_COUNT, prefs.getInt(KEY_SLIDE_FINISHED_COUNT, 0) + 1);
    }

    // Bars and screen

    public boolean isNavigationBarHidden() {
        return prefs.getBoolean(KEY_NAVIGATION_BAR_HIDDEN, false);
    }

    public boolean isToolbarHintEnabled() {
        return prefs.getBoolean(KEY_TOOLBAR_HINT, true);
    }

    public boolean isFirstHintPending() {
        return prefs.getBoolean(KEY_FIRST_HINT_PENDING, true);
    }

    public void setFirstHintPending(boolean pending) {
        putBoolean(KEY_FIRST_HINT_PENDING, pending);
    }

    public boolean isPortraitLocked() {
        return prefs.getBoolean(KEY_PORTRAIT_LOCKED, false);
    }

    public boolean isStatusBarDark() {
        return prefs.getBoolean(KEY_STATUS_BAR_DARK, false);
    }

    // Exit

    public boolean isExitConfirm() {
        return prefs.getBoolean(KEY_EXIT_CONFIRM, false);
    }

    public boolean isClearOnExit() {
        return prefs.getBoolean(KEY_CLEAR_ON_EXIT, false);
    }

    public void setClearOnExit(boolean clear) {
        putBoolean(KEY_CLEAR_ON_EXIT, clear);
    }

    public void setClearCookiesOnExit(boolean clear) {
        putBoolean(KEY_CLEAR_COOKIES_ON_EXIT, clear);
    }

    public boolean isExitAdEnabled() {
        return prefs.getBoolean(KEY_EXIT_AD, false);
    }

    public void setAppRunning(boolean running) {
        putBoolean(KEY_APP_RUNNING, running);
    }

    // Start and requests

    public boolean isLaunchGuardEnabled() {
        return prefs.getBoolean(KEY_LAUNCH_GUARD, false);
    }

    public boolean isNcsEnabled() {
        return prefs.getBoolean(KEY_NCS, false);
    }

    public boolean isNoticeShown() {
        return prefs.getBoolean(KEY_NOTICE_SHOWN, false);
    }

    public void setNoticeShown(boolean shown) {
        putBoolean(KEY_NOTICE_SHOWN, shown);
    }

    public boolean isAdjustAlarmEnabled() {
        return prefs.getBoolean(KEY_ADJUST_ALARM, false);
    }

    public boolean isYoutubeApiEnabled() {
        return prefs.getBoolean(KEY_YOUTUBE_API, false);
    }

    public void saveAdSwitch(AdSwitchBean bean) {
        putString(KEY_AD_SWITCH, new Gson().toJson(bean));
    }

    // Ad block

    public boolean isAdBlockEnabled() {
        return prefs.getBoolean(KEY_AD_BLOCK, true);
    }

    public void setAdBlockEnabled(boolean enabled) {
        putBoolean(KEY_AD_BLOCK, enabled);
    }

    public boolean isAdBlockSecondOptionEnabled() {
        return prefs.getBoolean(KEY_AD_BLOCK_SECOND, false);
    }

    public void setAdBlockSecondOptionEnabled(boolean enabled) {
        putBoolean(KEY_AD_BLOCK_SECOND, enabled);
    }

    public int getAdBlockCount() {
        return prefs.getInt(KEY_AD_BLOCK_COUNT, 0);
    }

    public void addAdBlockCount() {
        putInt(KEY_AD_BLOCK_COUNT, getAdBlockCount() + 1);
    }

    public long getAdBlockSavedBytes() {
        return prefs.getLong(KEY_AD_BLOCK_SAVED_BYTES, 0L);
    }

    public int getAdBlockSavedTimeMs() {
        return prefs.getInt(KEY_AD_BLOCK_SAVED_TIME, 0);
    }

    // Notifications and news

    public boolean getNotifyEnabled() {
        return prefs.getBoolean(KEY_NOTIFY, true);
    }

    public void setNotifyEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFY, enabled);
    }

    public boolean getMessageNotifyEnabled() {
        return prefs.getBoolean(KEY_MESSAGE_NOTIFY, true);
    }

    public void setMessageNotifyEnabled(boolean enabled) {
        putBoolean(KEY_MESSAGE_NOTIFY, enabled);
    }

    public int getFacebookNotifyCount() {
        return prefs.getInt(KEY_FB_NOTIFY_COUNT, 0);
    }

    public void setFacebookNotifyCount(int count) {
        putInt(KEY_FB_NOTIFY_COUNT, count);
    }

    public void setRated(boolean rated) {
        putBoolean(KEY_RATED, rated);
    }

    public void notifyNewVersion() {
        putBoolean(KEY_NEW_VERSION, true);
    }

    public void setHasNewSystemNews(boolean hasNews) {
        putBoolean(KEY_NEW_SYSTEM_NEWS, hasNews);
    }

    /** The feature menu is highlighted while a new version or unread system news waits. */
    public boolean shouldHighlightFeature() {
        return prefs.getBoolean(KEY_NEW_VERSION, false) || prefs.getBoolean(KEY_NEW_SYSTEM_NEWS, false);
    }

    // Home sites and bookmarks

    public boolean isHomeSiteLoaded() {
        return prefs.getBoolean(KEY_HOME_SITE_LOADED, false);
    }

    /** The server's default site list has been stored as the home sites. */
    public void markDefaultSitesLoaded() {
        putBoolean(KEY_HOME_SITE_LOADED, true);
    }

    public boolean isHomeSitesChanged() {
        return prefs.getBoolean(KEY_HOME_SITES_CHANGED, false);
    }

    public void setHomeSitesChanged(boolean changed) {
        putBoolean(KEY_HOME_SITES_CHANGED, changed);
    }

    public void saveBookmarkTab(int tab) {
        putInt(KEY_BOOKMARK_TAB, tab);
    }
}
