/*
 * Stores SiteInfo rows, each tagged with an int type, and converts between them and the Site beans
 * used elsewhere. insertSites turns a list of Site into rows under one type, listSitesByType turns
 * the rows of one type back into Site objects, and deleteByType clears a type so it can be filled
 * again. findByIdOrAddress matches a HomeSite to its stored site by id or by address. As with the
 * other DAOs here, one instance is shared, and runInTransaction groups calls into a single commit.
 */
package com.norvara.browser.kklibrary.db;

import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.bean.db.SiteInfo;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class SiteInfoDao {
    private static volatile SiteInfoDao instance = null;
    private Dao<SiteInfo, Long> dao;

    private SiteInfoDao(DatabaseHelper databaseHelper) throws SQLException {
        this.dao = databaseHelper.getDao(SiteInfo.class);
    }

    public static SiteInfoDao getInstance(DatabaseHelper databaseHelper) throws SQLException {
        if (instance == null) {
            synchronized (SiteInfoDao.class) {
                if (instance == null) {
                    instance = new SiteInfoDao(databaseHelper);
                }
            }
        }
        return instance;
    }

    public int deleteAll() throws SQLException {
        return this.dao.delete(this.dao.queryForAll());
    }

    public SiteInfo findByIdOrAddress(HomeSite homeSite) throws SQLException {
        // A match on either column is enough; queryForFirst gives null when neither matches and
        // only the first row when several do.
        QueryBuilder<SiteInfo, Long> queryBuilder = this.dao.queryBuilder();
        // eq refuses null: a missing id or address (the More and Add tiles, the user's own sites) matches no site
        return queryBuilder.where().eq("siteId", Objects.toString(homeSite.getSiteId(), "")).or()
                .eq("siteAddr", Objects.toString(homeSite.getSiteAddr(), "")).queryForFirst();
    }

    public SiteInfo create(SiteInfo siteInfo) throws SQLException {
        return this.dao.createIfNotExists(siteInfo);
    }

    public List<SiteInfo> findByType(int i) throws SQLException {
        QueryBuilder<SiteInfo, Long> queryBuilder = this.dao.queryBuilder();
        return queryBuilder.where().eq("type", Integer.valueOf(i)).query();
    }

    /**
     * Each Site becomes a new SiteInfo tagged with type i and is written one row at a time, so
     * wrapping the call in runInTransaction makes the batch commit as one.
     */
    public void insertSites(List<Site> list, int i) throws SQLException {
        for (Site site : list) {
            create(new SiteInfo(site, i));
        }
    }

    public <T> void runInTransaction(Callable<T> callable) throws SQLException {
        TransactionManager.callInTransaction(this.dao.getConnectionSource(), callable);
    }

    /**
     * Returns an empty list, never null, when no rows have the type; each Site is rebuilt from id,
     * name, address and picture only, so the type and row id are not carried over.
     */
    public List<Site> listSitesByType(int i) throws SQLException {
        List<SiteInfo> findByType = findByType(i);
        List<Site> arrayList = new ArrayList<>();
        if (!ListUtils.isEmpty(findByType)) {
            for (int i2 = 0; i2 < findByType.size(); i2++) {
                SiteInfo siteInfo = findByType.get(i2);
                arrayList.add(new Site(siteInfo.getSiteId(), siteInfo.getSiteName(), siteInfo.getSiteAddr(), siteInfo.getSitePic()));
            }
        }
        return arrayList;
    }

    public int deleteByType(int i) throws SQLException {
        DeleteBuilder<SiteInfo, Long> deleteBuilder = this.dao.deleteBuilder();
        // Returns how many rows of that type were removed, 0 when there were none.
        return this.dao.delete((PreparedDelete<SiteInfo>) deleteBuilder.where().eq("type", Integer.valueOf(i)).prepare());
    }
}
