package com.norvara.browser.bookmark;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvara.browser.KKApp;
import com.norvara.browser.kklibrary.bean.Site;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bookmarks: an ordered list kept as a JSON array of {id, title, url} in the file that
 * getBookmarkFilePath() names (export copies that file, import reads the same format). Listeners are
 * told after each change.
 */
public class BookmarkManager {
    private static BookmarkManager instance;
    private final List<BookmarkEntry> entries = new ArrayList<>();
    private final List<BookmarkRefreshListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
            instance.load();
        }
        return instance;
    }

    /** Loads the bookmarks if they are not loaded yet. */
    public static void init() {
        getInstance();
    }

    public String getBookmarkFilePath() {
        return new File(KKApp.getAppContext().getFilesDir(), "bookmarks.json").getPath();
    }

    /** Reads the bookmark file again (after it was replaced). */
    synchronized void load() {
        entries.clear();
        List<BookmarkEntry> list = read(new File(getBookmarkFilePath()));
        if (list != null) {
            entries.addAll(list);
        }
    }

    public synchronized List<BookmarkEntry> getBookmarks() {
        return new ArrayList<>(entries);
    }

    public synchronized List<Site> getBookmarkSites() {
        List<Site> sites = new ArrayList<>();
        for (BookmarkEntry entry : entries) {
            sites.add(new Site(entry.title, entry.url));
        }
        return sites;
    }

    public synchronized boolean isBookmarked(String url) {
        return findByUrl(url) != null;
    }

    public synchronized BookmarkEntry findByUrl(String url) {
        for (BookmarkEntry entry : entries) {
            if (TextUtils.equals(entry.url, url)) {
                return entry;
            }
        }
        return null;
    }

    public void add(String title, String url) {
        synchronized (this) {
            entries.add(new BookmarkEntry(nextId(), title, url));
            save();
        }
        notifyChanged();
    }

    /** The "Add to" menu's bookmark button: bookmarks the page, or removes it when it is bookmarked. */
    public void addHistory(String title, String url) {
        BookmarkEntry entry = findByUrl(url);
        if (entry == null) {
            add(title, url);
        } else {
            List<String> urls = new ArrayList<>();
            urls.add(url);
            deleteByUrls(urls);
        }
    }

    public void update(int id, String title, String url) {
        synchronized (this) {
            for (BookmarkEntry entry : entries) {
                if (entry.id == id) {
                    entry.title = title;
                    entry.url = url;
                }
            }
            save();
        }
        notifyChanged();
    }

    public void deleteByUrls(List<String> urls) {
        synchronized (this) {
            for (Iterator<BookmarkEntry> it = entries.iterator(); it.hasNext(); ) {
                if (urls.contains(it.next().url)) {
                    it.remove();
                }
            }
            save();
        }
        notifyChanged();
    }

    /** Moves the bookmark at from to the position to (the list's drag and drop). */
    public synchronized void move(int from, int to) {
        entries.add(to, entries.remove(from));
        save();
    }

    public synchronized void clearSelection() {
        for (BookmarkEntry entry : entries) {
            entry.checked = false;
        }
    }

    /** Adds the bookmarks of a file in this store's format whose urls are not bookmarked yet. */
    public boolean importBookmarks(File file) {
        List<BookmarkEntry> list = read(file);
        if (list == null) {
            return false;
        }
        synchronized (this) {
            for (BookmarkEntry entry : list) {
                if (!TextUtils.isEmpty(entry.url) && findByUrl(entry.url) == null) {
                    entries.add(new BookmarkEntry(nextId(), entry.title, entry.url));
                }
            }
            save();
        }
        notifyChanged();
        return true;
    }

    public void addListener(BookmarkRefreshListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BookmarkRefreshListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        for (BookmarkRefreshListener listener : listeners) {
            listener.refresh(true);
        }
    }

    private int nextId() {
        int id = 0;
        for (BookmarkEntry entry : entries) {
            id = Math.max(id, entry.id);
        }
        return id + 1;
    }

    private List<BookmarkEntry> read(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<BookmarkEntry>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getBookmarkFilePath()), "UTF-8")) {
            new Gson().toJson(entries, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
