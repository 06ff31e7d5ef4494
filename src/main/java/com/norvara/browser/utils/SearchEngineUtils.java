package com.norvara.browser.utils;

import android.content.Context;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.common.settings.EngineResourceMap;
import com.norvara.browser.manager.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search engines of EngineResourceMap: the search URL of the chosen one (SettingsManager keeps its
 * index in the map's order), and an engine's icon and name.
 */
public class SearchEngineUtils {
    private static final Map<String, String> searchUrls = new HashMap<String, String>() {
        {
            put("google", "https://www.google.com/search?q=");
            put("yahoo", "https://search.yahoo.com/search?p=");
            put("bing", "https://www.bing.com/search?q=");
            put("yandex", "https://yandex.com/search/?text=");
            put("duckduckgo", "https://duckduckgo.com/?q=");
            put("youtube", "https://www.youtube.com/results?search_query=");
            put("baidu", "https://www.baidu.com/s?wd=");
            put("google customsearch", CommonConstants.googleSearchUrl + "q=");
        }
    };

    public static String buildSearchUrl(String query, Context context) {
        List<String> names = new ArrayList<>(EngineResourceMap.searchEngines.keySet());
        String name = names.get(SettingsManager.getInstance().getEngineIndex());
        return searchUrls.get(name) + CommonConstants.encode(query);
    }

    /** The engine's icon, or c8 for an engine this app has no icon of. */
    public static int getEngineIconRes(String engineName) {
        int[] res = EngineResourceMap.searchEngines.get(engineName);
        return res != null ? res[0] : R.drawable.c8;
    }

    public static String getDisplayName(String engineName) {
        int[] res = EngineResourceMap.searchEngines.get(engineName);
        return res != null ? KKApp.getAppContext().getString(res[1]) : engineName;
    }
}
