/*
 * Wraps ORMLite's Dao for HomeSite rows keyed by Long, offering lookup and delete by the siteId
 * column, listing sorted by the order column, counting, and creating rows only when absent. One
 * instance is built from the first DatabaseHelper passed in, and runInTransaction lets callers
 * group several of these calls so they commit or roll back together.
 */
package com.norvara.browser.kklibrary.db;

import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeSiteDao {
    private static volatile HomeSiteDao instance = null;
    private Dao<HomeSite, Long> dao;

    private HomeSiteDao(DatabaseHelper databaseHelper) throws SQLException {
        this.dao = databaseHelper.getDao(HomeSite.class);
    }

    /**
     * The helper matters only on the first call; if building the Dao throws, instance stays null
     * and a later call tries again.
     */
    public static HomeSiteDao getInstance(DatabaseHelper databaseHelper) throws SQLException {
        if (instance == null) {
            synchronized (HomeSiteDao.class) {
                if (instance == null) {
                    instance = new HomeSiteDao(databaseHelper);
                }
            }
        }
        return instance;
    }

    public int deleteBySiteId(String siteId) throws SQLException {
        DeleteBuilder<HomeSite, Long> deleteBuilder = this.dao.deleteBuilder();
        return this.dao.delete((PreparedDelete<HomeSite>) deleteBuilder.where().eq("siteId", siteId).prepare());
    }

    public long count() throws SQLException {
        return this.dao.countOf();
    }

    public HomeSite create(HomeSite homeSite) throws SQLException {
        // createIfNotExists first looks the row up by its id; if one exists, that stored row is
        // returned and nothing is written, otherwise the argument is inserted.
        return this.dao.createIfNotExists(homeSite);
    }

    /**
     * Sets the field on the passed object before writing, so the caller's object and the row
     * agree; the update matches the row by id.
     */
    public void updateOrder(HomeSite homeSite, long order) throws SQLException {
        homeSite.setOrder(order);
        update(homeSite);
    }

    public void createAll(List<HomeSite> list) throws SQLException {
        // Each element is its own statement, so outside runInTransaction a failure midway leaves
        // the earlier rows stored.
        for (HomeSite homeSite : list) {
            this.dao.createIfNotExists(homeSite);
        }
    }

    public <T> void runInTransaction(Callable<T> callable) throws SQLException {
        // The callable's return value is dropped; any exception it throws rolls the transaction
        // back and comes out as SQLException.
        TransactionManager.callInTransaction(this.dao.getConnectionSource(), callable);
    }

    public int update(HomeSite homeSite) throws SQLException {
        return this.dao.update(homeSite);
    }

    public HomeSite findBySiteId(String siteId) throws SQLException {
        QueryBuilder<HomeSite, Long> queryBuilder = this.dao.queryBuilder();
        // queryForFirst returns null when no row has that siteId, so callers must check.
        return queryBuilder.where().eq("siteId", siteId).queryForFirst();
    }

    public List<HomeSite> findAllOrdered() throws SQLException {
        QueryBuilder<HomeSite, Long> queryBuilder = this.dao.queryBuilder();
        // Ascending, so the smallest order value comes first.
        queryBuilder.orderBy("order", true);
        return queryBuilder.query();
    }

    public int deleteAll() throws SQLException {
        // Loads every row and then deletes them, so the cost grows with the table; returns the
        // number removed.
        return this.dao.delete(this.dao.queryForAll());
    }
}
