/*
 * Browses from the download path like the export screen and uses the same layout, but it lists
 * files as well as folders and imports a chosen file. Tapping a directory descends into it.
 * Tapping a file shows a confirmation dialog, and its OK button runs importBookmarks. A successful
 * import sets BookmarkActivity.refreshOnResume so that the bookmark screen reloads on its next
 * resume. Back climbs toward rootPath and closes the screen once it is there.
 */
package com.norvara.browser.bookmark;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.folder.FolderAdapter;
import com.norvara.browser.folder.FolderCallback;
import com.norvara.browser.folder.FolderItem;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkImportActivity extends WheatBaseActivity implements View.OnClickListener {
    private TextView pathLabel;
    private String currentPath;
    private FolderAdapter folderAdapter;
    private List<FolderItem> folderItems;
    private ListView fileListView;
    private FolderCallback folderListener = new ImportFolderSelectHandler(this);
    private String rootPath;
    private CommonTitleBar titleBar;

    /**
     * Binds the list, path label and title bar, hides the ft view of the shared layout and sets
     * the title. It must run before initPaths.
     */
    private void updateScreenMetrics() {
        fileListView = (ListView) findViewById(R.id.fw);
        pathLabel = (TextView) findViewById(R.id.fm);

        titleBar = (CommonTitleBar) findViewById(R.id.e2);
        findViewById(R.id.ft).setVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.ei));
    }

    /**
     * The result of BookmarkManager.importBookmarks decides between the success and failure
     * toasts. Only a successful import raises the refresh flag.
     */
    private void importBookmarks(String path) {
        boolean isImported = BookmarkManager.getInstance().importBookmarks(new File(path));
        if (isImported) {
            BookmarkActivity.refreshOnResume = true;
            ToastUtils.getInstance().show(getString(R.string.ek));
        } else {
            ToastUtils.getInstance().show(getString(R.string.ej));
        }
    }

    private void sortFolders(List<FolderItem> items) {
        Collections.sort(items, new ImportFolderComparator(this));
    }

    private void bindClickListeners() {
        findViewById(R.id.hy).setOnClickListener(this);
    }

    private void openFolder(String path) {
        currentPath = path.endsWith(File.separator) ? path : path + File.separator;
        folderItems = loadFolderItems(currentPath);
        sortFolders(folderItems);
        folderAdapter.replaceItems(folderItems);
        fileListView.setAdapter(folderAdapter);
        fileListView.setSelection(0);
        updatePathLabel();
    }

    /**
     * Unlike export, both files and directories are kept when their names do not start with ".".
     * itemCount comes from FileSizeFormatter.getItemCount, and a null listing gives an empty list.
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
                if (!item.title.startsWith(".")) {
                    item.path = file.getPath();
                    item.itemCount = FileSizeFormatter.getItemCount(file);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * rootPath is fixed as the normalized download path and serves as the upper bound for back
     * navigation.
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
     * Swaps the root prefix, without its trailing separator, for a string resource, so only the
     * part below the download folder appears literally.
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
     * Returns false at rootPath or when there is no parent; the parent arrives without a trailing
     * separator, and openFolder adds it back.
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
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        updateScreenMetrics();
        bindClickListeners();
        initPaths();
    }

    /**
     * Sorts by case-sensitive String.compareTo on titles, so files and folders are mixed together
     * in name order.
     */
    class ImportFolderComparator implements Comparator<FolderItem> {
        final BookmarkImportActivity activity;

        ImportFolderComparator(BookmarkImportActivity activity) {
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

    class ImportFolderSelectHandler implements FolderCallback {
        final BookmarkImportActivity activity;

        ImportFolderSelectHandler(BookmarkImportActivity activity) {
            this.activity = activity;
        }

        /**
         * Directories open in place; a file needs confirmation before it is imported.
         */
        public void onFileClick(final String filePath, boolean isDirectory) {
            if (isDirectory) {
                activity.openFolder(filePath);
            } else {
                // The message string is formatted with the chosen file path.
                final CommonDialog dialog = new CommonDialog(activity, activity.getString(R.string.ei), activity.getString(R.string.el, filePath));
                dialog.setCancelButton(activity.getString(R.string.b0), new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOkButton(activity.getString(R.string.g4), new View.OnClickListener() {
                    final BookmarkImportActivity activity;

                    {
                        activity = BookmarkImportActivity.this;
                    }

                    public void onClick(View v) {
                        // The dialog is dismissed before the import, which then reports its
                        // outcome in a toast.
                        dialog.dismiss();
                        activity.importBookmarks(filePath);
                    }
                });
                dialog.show();
            }
        }
    }
}
