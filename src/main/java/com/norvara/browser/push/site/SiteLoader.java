/*
 * Loads the stored sites of one type and hands them to a SiteCallback. loadSites runs its work
 * through TaskRunner.execute, reads the SiteInfo rows for the type from SiteInfoDao, and copies
 * each row's id, name, address and picture into a Site. It then reports onLoaded for a non-empty
 * list or onEmpty otherwise, and onError for any exception thrown along the way.
 */
package com.norvara.browser.push.site;

import com.norvara.browser.KKApp;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.db.SiteInfo;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SiteInfoDao;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.norvara.browser.manager.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class SiteLoader {

    private static SiteLoader instance;

    private SiteLoader(){}

    public static SiteLoader getInstance() {
        if (instance == null) {
            synchronized (SiteLoader.class) {
                if (instance == null) {
                    instance = new SiteLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once and delivers the result from inside the task. A null callback is allowed,
     * and the result is then dropped. An exception thrown by onLoaded or onEmpty is caught as well
     * and passed on to onError.
     */
    public void loadSites(final int type, final SiteCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SiteInfoDao store = SiteInfoDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext()));
                    List<SiteInfo> siteInfoList = store.findByType(type);
                    List<Site> sites = new ArrayList<>();
                    // A null or empty query result gives an empty list, which leads to onEmpty.
                    if (!ListUtils.isEmpty(siteInfoList)) {
                        for (int i = 0; i < siteInfoList.size(); i++) {
                            SiteInfo info = siteInfoList.get(i);
                            sites.add(new Site(info.getSiteId(), info.getSiteName(), info.getSiteAddr(), info.getSitePic()));
                        }
                    }
                    if (ListUtils.isEmpty(sites)) {
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoaded(sites);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

}
