/*
 * Keeps SiteListVersion rows looked up by their int type column, with create-if-absent, update and
 * delete-all, through one shared instance built from the first DatabaseHelper passed in.
 */
package com.norvara.browser.kklibrary.db;

import com.norvara.browser.kklibrary.bean.db.SiteListVersion;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class SiteListVersionDao {
    private static volatile SiteListVersionDao instance = null;
    private Dao<SiteListVersion, Long> dao;

    private SiteListVersionDao(DatabaseHelper databaseHelper) throws SQLException {
        this.dao = databaseHelper.getDao(SiteListVersion.class);
    }

    public static SiteListVersionDao getInstance(DatabaseHelper databaseHelper) throws SQLException {
        if (instance == null) {
            synchronized (SiteListVersionDao.class) {
                if (instance == null) {
                    instance = new SiteListVersionDao(databaseHelper);
                }
            }
        }
        return instance;
    }

    public int deleteAll() throws SQLException {
        return this.dao.delete(this.dao.queryForAll());
    }

    public SiteListVersion create(SiteListVersion siteListVersion) throws SQLException {
        return this.dao.createIfNotExists(siteListVersion);
    }

    public SiteListVersion findByType(int i) throws SQLException {
        QueryBuilder<SiteListVersion, Long> queryBuilder = this.dao.queryBuilder();
        // Returns the first row with that type or null if none; if a type has several rows, this
        // query does not fix which one comes first.
        return queryBuilder.where().eq("type", Integer.valueOf(i)).queryForFirst();
    }

    /**
     * Matches by id, so the object needs the id set by a query or create; returns the rows
     * changed, 0 if that id is gone.
     */
    public int update(SiteListVersion siteListVersion) throws SQLException {
        return this.dao.update(siteListVersion);
    }
}
