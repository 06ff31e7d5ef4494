/*
 * Reads and writes SystemNews rows: insert if absent, update, delete one, list all newest first by
 * receivedTime, and count those whose read column is false. One instance, built from the first
 * DatabaseHelper given, serves all callers.
 */
package com.norvara.browser.kklibrary.db;

import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SystemNewsDao {
    private static volatile SystemNewsDao instance = null;
    private Dao<SystemNews, Long> dao;

    private SystemNewsDao(DatabaseHelper databaseHelper) throws SQLException {
        this.dao = databaseHelper.getDao(SystemNews.class);
    }

    public static SystemNewsDao getInstance(DatabaseHelper databaseHelper) throws SQLException {
        if (instance == null) {
            synchronized (SystemNewsDao.class) {
                if (instance == null) {
                    instance = new SystemNewsDao(databaseHelper);
                }
            }
        }
        return instance;
    }

    public SystemNews create(SystemNews systemNews) throws SQLException {
        return this.dao.createIfNotExists(systemNews);
    }

    public int update(SystemNews systemNews) throws SQLException {
        return this.dao.update(systemNews);
    }

    public List<SystemNews> findAllNewestFirst() throws SQLException {
        QueryBuilder<SystemNews, Long> queryBuilder = this.dao.queryBuilder();
        // false means descending, so the largest receivedTime comes first.
        queryBuilder.orderBy("receivedTime", false);
        return queryBuilder.query();
    }

    public int delete(SystemNews systemNews) throws SQLException {
        return this.dao.delete(systemNews);
    }

    public long countUnread() throws SQLException {
        QueryBuilder<SystemNews, Long> queryBuilder = this.dao.queryBuilder();
        // Counted by a COUNT query in the database, without loading rows; after an item is marked
        // read, update must be called before this count reflects it.
        return queryBuilder.where().eq("read", false).countOf();
    }
}
