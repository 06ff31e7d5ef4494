/*
 * Lets the user browse directories from the download path downward and copies the bookmark file
 * into the chosen one. openFolder makes currentPath end with a separator, lists the non-hidden
 * subdirectories with their own subdirectory counts, sorts them by name and rebinds the list and
 * path label. Tapping a row descends through ExportFolderSelectHandler, and back climbs one level
 * at a time until currentPath equals rootPath, after which the screen closes. The export click
 * copies the file, reports the outcome in a toast and finishes.
 */
package com.norvara.browser.bookmark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.folder.FolderAdapter;
import com.norvara.browser.folder.FolderCallback;
import com.norvara.browser.folder.FolderItem;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkExportActivity extends WheatBaseActivity implements View.OnClickListener {
    private String currentPath;
    private FolderAdapter folderAdapter;
    private List<FolderItem> folderItems;
    private ListView fileListView;
    private TextView exportButton;
    private TextView pathLabel;
    private String rootPath;
    private FolderCallback folderListener = new ExportFolderSelectHandler(this);
    private CommonTitleBar titleBar;

    /**
     * Counts only direct children that are directories. A null listing, which listFiles returns
     * for a non-directory or an unreadable folder, gives 0.
     */
    private int countSubdirectories(File folder) {
        int j = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            int m = children.length;
            int k = 0;
            for (; k < m; ++k) {
                File child = children[k];
                if (child.isDirectory()) {
                    ++j;
                }
            }
        }
        return j;
    }

    /**
     * Despite its name, this method looks up the list, export button, path label and title bar and
     * sets the title. It must run before initPaths, because openFolder writes to fileListView and
     * pathLabel.
     */
    private void updateScreenMetrics() {
        fileListView = (ListView) findViewById(R.id.fw);
        exportButton = (TextView) findViewById(R.id.fv);
        pathLabel = (TextView) findViewById(R.id.fm);
        titleBar = (CommonTitleBar) findViewById(R.id.e2);
        titleBar.setTitle(getString(R.string.dk));
    }

    private void openFolder(String path) {
        // Normalizing the trailing separator keeps the equality test in navigateToParent working,
        // since a parent path from getAbsolutePath arrives without one.
        currentPath = path.endsWith(File.separator) ? path : path + File.separator;
        folderItems = loadFolderItems(currentPath);
        sortFolders(folderItems);
        folderAdapter.replaceItems(folderItems);
        fileListView.setAdapter(folderAdapter);
        fileListView.setSelection(0);
        updatePathLabel();
    }

    private void sortFolders(List<FolderItem> items) {
        Collections.sort(items, new ExportFolderComparator(this));
    }

    /**
     * Only directories whose names do not start with "." are kept, and plain files are dropped. A
     * null listing yields an empty list.
     */
    private List<FolderItem> loadFolderItems(String path) {
        File[] files = new File(path).listFiles();
        List<FolderItem> items = new ArrayList();
        if (files != null) {
            File[] entries = files;
            int k = entries.length;
            for (int j = 0; j < k; ++j) {
                File file = entries[j];
                FolderItem item = new FolderItem();
                item.isDirectory = file.isDirectory();
                item.title = file.getName();
                if (item.isDirectory && !item.title.startsWith(".")) {
                    item.path = file.getPath();
                    item.itemCount = countSubdirectories(file);
                    items.add(item);
                }
            }
        }
        return items;
    }

    private void bindClickListeners() {
        exportButton.setOnClickListener(this);
        findViewById(R.id.hy).setOnClickListener(this);
    }

    /**
     * rootPath is fixed here as the normalized download path and serves as the upper bound for
     * back navigation.
     */
    private void initPaths() {
        folderAdapter = new FolderAdapter(this, folderListener);
        currentPath = DownloadPathManager.getInstance().getDownloadPath();
        currentPath = (currentPath.endsWith(File.separator) ? currentPath : currentPath + File.separator);
        rootPath = currentPath;
        if (!TextUtils.isEmpty(currentPath)) {
            openFolder(currentPath);
        }
    }

    /**
     * Copies the file at BookmarkManager's path into currentPath under a name made of a fixed
     * prefix, the current milliseconds and ".json", e.g. milliseconds 12345 give
     * "<prefix>12345.json". streamIsCopied works as a success flag: it stays 1 unless the open or
     * the copy throws, and then it becomes null.
     */
    private void exportBookmarks() {
        currentPath = currentPath.endsWith(File.separator) ? currentPath : currentPath + File.separator;
        String onSuccess = BookmarkManager.getInstance().getBookmarkFilePath();
        String exportToFile = currentPath + "GATOR_bookmark_" + System.currentTimeMillis() + ".json";
        Integer streamIsCopied = 1;
        try (InputStream is = new FileInputStream(onSuccess)) {
            FileSizeFormatter.copyToFile(is, new File(exportToFile));
        } catch (FileNotFoundException fnfe) {
            streamIsCopied = null;
        } catch (Exception e) {
            streamIsCopied = null;
        }

        if (streamIsCopied != null) {
            // On success the toast shows the full target path for 4000 ms. The media-scanner
            // broadcast then asks for the new file to be indexed, and a failure to send it is
            // ignored.
            ToastUtils.getInstance().show(getString(R.string.dm) + "\n" + getString(R.string.e_) + exportToFile, 4000);
            try {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(exportToFile)));
                sendBroadcast(intent);
            } catch (Exception e) {
            }
        } else {
            ToastUtils.getInstance().show(getString(R.string.dl));
        }
    }

    /**
     * Replaces the root path, without its trailing separator, by a string resource. Example: with
     * rootPath "/sdcard/Download/" and currentPath "/sdcard/Download/Docs/", the label becomes
     * that string followed by "/Docs/".
     */
    private void updatePathLabel() {
        String path = currentPath;
        CharSequence childRootPath = rootPath;
        if (rootPath.endsWith(File.separator)) {
            childRootPath = rootPath.subSequence(0, rootPath.length() - 1);
        }

        pathLabel.setText(path.replace(childRootPath, getString(R.string.cl)));
    }

    /**
     * Returns false when currentPath is already rootPath or has no parent, which lets
     * onBackPressed close the screen.
     */
    private boolean navigateToParent() {
        boolean result = false;
        File parentFile = new File(currentPath).getParentFile();
        if (parentFile != null && !TextUtils.equals(rootPath, currentPath)) {
            currentPath = parentFile.getAbsolutePath();
            openFolder(currentPath);
            result = true;
        }

        return result;
    }

    public void onBackPressed() {
        if (!navigateToParent()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.a7, R.anim.aa);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hy: {
                onBackPressed();
                break;
            }
            case R.id.fv: {
                // The screen finishes after the export attempt whether or not the copy succeeded.
                exportBookmarks();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.aa);
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        // Views must be bound before initPaths, because initPaths opens the first folder into
        // them.
        updateScreenMetrics();
        bindClickListeners();
        initPaths();
    }

    /**
     * Orders folders by String.compareTo on their titles, which compares UTF-16 code units
     * case-sensitively, so "Zeta" sorts before "alpha".
     */
    class ExportFolderComparator implements Comparator<FolderItem> {
        final BookmarkExportActivity activity;

        ExportFolderComparator(BookmarkExportActivity activity) {
            this.activity = activity;
        }

        public int compareFolders(FolderItem one, FolderItem two) {
            return compareFolderNames(one, two);
        }

        public int compareFolderNames(FolderItem itemOne, FolderItem itemTwo) {
            return itemOne.title.compareTo(itemTwo.title);
        }

        @Override
        public int compare(FolderItem one, FolderItem two) {
            return compareFolders(one, two);
        }
    }

    class ExportFolderSelectHandler implements FolderCallback {
        final BookmarkExportActivity activity;

        ExportFolderSelectHandler(BookmarkExportActivity activity) {
            this.activity = activity;
        }

        /**
         * Only directories are listed on this screen, so every click opens the clicked path.
         */
        public void onFileClick(String filePath, boolean isDirectory) {
            activity.openFolder(filePath);
        }
    }
}
