/*
 * Opens the app's SQLite database through ORMLite as one process-wide instance and creates or
 * migrates the tables for four entity classes. onCreate runs on a fresh install and creates all
 * four tables; onUpgrade runs when the stored schema version is below the one passed to the
 * constructor and branches on the old version. The DAO classes in this package each fetch their
 * ORMLite Dao from this helper, so they share its connection source.
 */
package com.norvara.browser.kklibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.bean.db.SiteInfo;
import com.norvara.browser.kklibrary.bean.db.SiteListVersion;
import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * helper.
     */
    private static volatile DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        // Version 3 is the current schema; raising it makes SQLiteOpenHelper call onUpgrade with
        // the old number as i and the new one as i2.
        super(context, "gatorbrowser.db", null, 3);
    }

    /**
     * Only the first caller's context reaches the constructor; later calls ignore their argument
     * and return the same instance.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override // com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists makes each step harmless to repeat; a failure is only
            // printed, and the tables after the failing one are not attempted.
            TableUtils.createTableIfNotExists(connectionSource, SystemNews.class);
            TableUtils.createTableIfNotExists(connectionSource, SiteInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, HomeSite.class);
            TableUtils.createTableIfNotExists(connectionSource, SiteListVersion.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override // com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
        // Each case returns, so one upgrade runs one step only. Example: 1 to 3 creates the three
        // site tables, 2 to 3 renames them, and any other old version changes nothing.
        switch (i) {
            case 1:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, SiteInfo.class);
                    TableUtils.createTableIfNotExists(connectionSource, HomeSite.class);
                    TableUtils.createTableIfNotExists(connectionSource, SiteListVersion.class);
                    return;
                } catch (SQLException e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                // Version 2 stored the tables under short names; give them their entity names
                try {
                    // Each rename must succeed before the next runs; the first failure jumps to
                    // the catch, which prints it and ends the upgrade.
                    sqLiteDatabase.execSQL("ALTER TABLE a RENAME TO homesite;");
                    sqLiteDatabase.execSQL("ALTER TABLE b RENAME TO siteinfo;");
                    sqLiteDatabase.execSQL("ALTER TABLE c RENAME TO sitelistversion;");
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
