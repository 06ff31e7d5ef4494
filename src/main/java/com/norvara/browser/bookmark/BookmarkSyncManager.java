package com.norvara.browser.bookmark;

import android.content.Context;

import com.norvara.browser.utils.FileSizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Backs the bookmark file up to a file in the app's files and restores it from there; the attached
 * view is refreshed after a restore.
 */
public class BookmarkSyncManager {
    private static BookmarkSyncManager instance;
    private Context context;
    private BookmarkRefreshListener listener;

    public static synchronized BookmarkSyncManager getInstance() {
        if (instance == null) {
            instance = new BookmarkSyncManager();
        }
        return instance;
    }

    public void attach(Context context, BookmarkRefreshListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void detach() {
        context = null;
        listener = null;
    }

    public boolean isReady() {
        return context != null;
    }

    public boolean backup() {
        return copy(new File(BookmarkManager.getInstance().getBookmarkFilePath()), backupFile());
    }

    public boolean restore() {
        if (!isReady() || !copy(backupFile(), new File(BookmarkManager.getInstance().getBookmarkFilePath()))) {
            return false;
        }
        BookmarkManager.getInstance().load();
        listener.refresh(true);
        return true;
    }

    private File backupFile() {
        return new File(context.getFilesDir(), "bookmarks_backup.json");
    }

    private boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            FileSizeFormatter.copyToFile(in, to);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
