/*
 * Maps each search-engine key to its icon and label resources, and declares shared key names as
 * public mutable strings.
 */
package com.norvara.browser.common.settings;

import com.norvara.browser.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class EngineResourceMap {
    /**
     * Double-brace initialization fills an anonymous LinkedHashMap subclass, so iteration follows
     * insertion order (google first, google customsearch last). Each value has two entries: index
     * 0 is a drawable id and index 1 is a string id. The field is final, but the map itself stays
     * mutable.
     */
    public static final Map<String, int[]> searchEngines = new LinkedHashMap<String, int[]>() {
        {
            put("google", new int[]{R.drawable.google_icon, R.string.setting_search_engine_google});
            put("yahoo", new int[]{R.drawable.nr, R.string.hy});
            put("bing", new int[]{R.drawable.hp, R.string.hx});
            put("yandex", new int[]{R.drawable.ns, R.string.kg});
            put("duckduckgo", new int[]{R.drawable.ic, R.string.kf});
            put("youtube", new int[]{R.drawable.nt, R.string.kh});
            put("baidu", new int[]{R.drawable.ho, R.string.ke});
            put("google customsearch", new int[]{R.drawable.google_quick_search, R.string.setting_search_engine_google_quick});
        }
    };

    /**
     * These key strings are not final, so any code can reassign them at run time.
     */
    public static String fallbackKey = "abcdefg000111";
    public static String tokenKey = "token";
    public static String updateStatusKey = "updatestatus";
    public static String descKey = "desc";
    public static String urlKey = "url";
    public static String md5Key = "md5";
    public static String updateLastTimeKey = "updateLastTime";
    public static String gobackOrGoforwardKey = "goback_or_gofoward";
}
