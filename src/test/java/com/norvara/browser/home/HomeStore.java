package com.norvara.browser.home;

import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.table.TableUtils;
import com.norvara.browser.KKApp;
import com.norvara.browser.Launch;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.bean.db.SiteInfo;
import com.norvara.browser.kklibrary.bean.db.SiteListVersion;
import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/** The home tests' shared state: empty tables, then the default sites as the first start stores them. */
class HomeStore {

    static void reset() throws Exception {
        Launch.freshState();   // the settings singleton then reads this test's application, as the start does
        DatabaseHelper db = DatabaseHelper.getInstance(KKApp.getAppContext());
        for (Class<?> table : new Class<?>[]{HomeSite.class, SiteInfo.class, SiteListVersion.class, SystemNews.class}) {
            TableUtils.clearTable(db.getConnectionSource(), table);
        }
        SiteListManager.getInstance().clearCache();
        SettingsManager.getInstance().setHomeSitesChanged(false);
    }

    /** What the first start does: the locale's default sites (assets HpageSite_en_default.txt) become the home sites. */
    static void firstStart() throws Exception {
        reset();
        SiteListManager.getInstance().initDefaultSites("", "US", "en");
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> homeNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (HomeSite site : SiteListManager.getInstance().loadSitesFromDb()) {
            names.add(site.getSiteName());
        }
        return names;
    }
}
