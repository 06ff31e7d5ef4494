package com.norvara.browser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvara.browser.KKApp;

/**
 * The history store, one SQLite database: visited pages (url, title, last visit, visit count; the
 * often-visited list is the pages with visits) and the search queries.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    private static HistoryDatabase instance;

    public static synchronized HistoryDatabase getInstance() {
        if (instance == null) {
            instance = new HistoryDatabase(KKApp.getAppContext());
        }
        return instance;
    }

    private HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT, time INTEGER, visits INTEGER)");
        db.execSQL("CREATE TABLE search (query TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    public void clearSearchHistory() {
        getWritableDatabase().delete("search", null, null);
    }

    public void clearMostVisited() {
        ContentValues values = new ContentValues();
        values.put("visits", 0);
        getWritableDatabase().update("history", values, null, null);
    }
}
