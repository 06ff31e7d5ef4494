package com.norvara.browser.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.callbacks.HistoryCallback;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.UrlUtils;
import com.norvara.business.search.view.HistoryResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * History, often-visited pages and search queries over HistoryDatabase. Writes and loads run in order
 * on the background thread and their callbacks come from there; listeners hear of changes on the main
 * thread (24 = history, 25 = often-visited list).
 */
public class HistoryService {
    private static HistoryService instance;
    private final List<HistoryChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized HistoryService getInstance() {
        if (instance == null) {
            instance = new HistoryService();
        }
        return instance;
    }

    public void addListener(HistoryChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HistoryChangeListener listener) {
        listeners.remove(listener);
    }

    /** Records a visit of a page (the tab calls it when the page has loaded). */
    public void recordVisit(final String url, final String title) {
        run(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                db().execSQL("INSERT OR IGNORE INTO history (url, title, time, visits) VALUES (?, ?, ?, 0)",
                        new Object[]{url, title, now});
                db().execSQL("UPDATE history SET title = COALESCE(?, title), time = ?, visits = visits + 1 WHERE url = ?",
                        new Object[]{TextUtils.isEmpty(title) ? null : title, now, url});
                notifyChanged(24);
                notifyChanged(25);
            }
        });
    }

    public void recordSearch(final String query) {
        run(new Runnable() {
            @Override
            public void run() {
                db().execSQL("INSERT OR REPLACE INTO search (query, time) VALUES (?, ?)",
                        new Object[]{query, System.currentTimeMillis()});
            }
        });
    }

    public void deleteUrls(final List<String> urls) {
        run(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    db().delete("history", "url = ?", new String[]{url});
                }
                notifyChanged(24);
                notifyChanged(25);
            }
        });
    }

    public void deleteBrowserHistory() {
        run(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance().clearHistory();
                notifyChanged(24);
                notifyChanged(25);
            }
        });
    }

    public void clearOften() {
        run(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance().clearMostVisited();
                notifyChanged(25);
            }
        });
    }

    /** The latest visited pages, newest first. */
    public void loadRecentHistory(final int limit, final HistoryCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                List<HistoryRecord> records = new ArrayList<>();
                Cursor c = db().rawQuery("SELECT url, title, time FROM history ORDER BY time DESC, rowid DESC LIMIT ?",
                        new String[]{String.valueOf(limit)});
                while (c.moveToNext()) {
                    records.add(new HistoryRecord(c.getString(0), c.getString(1), c.getLong(2)));
                }
                c.close();
                callback.onHistoryLoaded(records);
            }
        });
    }

    /** The most visited pages, most visits first. */
    public void loadOftenList(final int limit, final HistoryResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                List<HistoryOftenInfo> list = new ArrayList<>();
                Cursor c = db().rawQuery("SELECT title, url FROM history WHERE visits > 0 ORDER BY visits DESC, time DESC, rowid DESC LIMIT ?",
                        new String[]{String.valueOf(limit)});
                while (c.moveToNext()) {
                    list.add(new HistoryOftenInfo(c.getString(0), c.getString(1)));
                }
                c.close();
                listener.onHistoryLoaded(list);
            }
        });
    }

    /** The text to show for a page: its recorded title when the text is a url in the history, else the text. */
    public String getDisplayText(String text) {
        String title = null;
        Cursor c = db().rawQuery("SELECT title FROM history WHERE url = ?", new String[]{text});
        if (c.moveToFirst()) {
            title = c.getString(0);
        }
        c.close();
        return TextUtils.isEmpty(title) ? text : title;
    }

    /** The latest visited pages as sites (run off the main thread), with their icon paths when withIcon. */
    public List<Site> getSites(int limit, boolean withIcon) {
        List<Site> sites = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT title, url FROM history ORDER BY time DESC, rowid DESC LIMIT ?",
                new String[]{String.valueOf(limit)});
        while (c.moveToNext()) {
            String url = c.getString(1);
            sites.add(withIcon ? new Site(c.getString(0), url, iconPath(url)) : new Site(c.getString(0), url));
        }
        c.close();
        return sites;
    }

    private String iconPath(String url) {
        return new File(new File(KKApp.getAppContext().getFilesDir(), "icon"), UrlUtils.toFileName(url)).getPath();
    }

    private SQLiteDatabase db() {
        return HistoryDatabase.getInstance().getWritableDatabase();
    }

    private void run(Runnable task) {
        TaskRunner.getWorkHandler().post(task);
    }

    private void notifyChanged(final int reason) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                for (HistoryChangeListener listener : listeners) {
                    listener.onDataChanged(reason);
                }
            }
        });
    }
}
