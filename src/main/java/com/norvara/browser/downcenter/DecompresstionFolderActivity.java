/*
 * Lists the folders produced by decompression and lets the user browse, open, share, move, rename
 * and delete their contents. At the root, scanFolder merges the subfolders of rootPath with the
 * paths kept in PendingPathStore and prunes stale entries as it goes. Deeper folders are listed
 * straight from disk by listDirectory, and both results are sorted and handed to FileListAdapter
 * through navigateTo. Changes happen on disk first, then QueryHandler updates the media store and
 * file database asynchronously, and its callbacks reload currentFolder. Edit mode, multi-selection
 * and the more-menu are coordinated with FileDetailOperateView through the selection callbacks,
 * while single-item actions come from a long-press menu.
 */
package com.norvara.browser.downcenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.bean.BaseFileClass;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.database.BaseFileQueryHandler;
import com.norvara.browser.downcenter.download.FileDetailOperateView;
import com.norvara.browser.downcenter.download.MoreMenuPopup;
import com.norvara.browser.downcenter.uncompress.FileListAdapter;
import com.norvara.browser.downcenter.uncompress.UncompressInfo;
import com.norvara.browser.downcenter.view.AbstractFileListView;
import com.norvara.browser.downcenter_structure.util.FileOperations;
import com.norvara.browser.filechooser.ListDialog;
import com.norvara.browser.selection.SelectionController;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.utils.FileOpenUtils;
import com.norvara.browser.utils.PendingPathStore;
import com.norvara.browser.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DecompresstionFolderActivity extends WheatBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadSelectionListener, SelectionController.SelectionCallback {

    private static final String TAG = DecompresstionFolderActivity.class.getSimpleName();


    /**
     * Created in onCreate before any delete, rename or move can run; every database and
     * media-store change in this activity goes through it.
     */
    private QueryHandler queryHandler;
    /**
     * Root folder of this list
     */
    private String rootPath;

    /**
     * Static, so it is shared by every instance of this activity and outlives a recreated
     * activity; navigateTo writes it, and onResume, goBack and the QueryHandler callbacks read it
     * to reload or move up.
     */
    private static String currentFolder;

    /**
     * Paths of the entries shown at the root, refreshed by updatePathList each time the root is
     * scanned; goBack uses it to return from one of these folders straight to rootPath, because a
     * folder taken from PendingPathStore need not lie inside rootPath on disk.
     */
    private List<String> pathList = new ArrayList<>();

    /**
     * Counts every entry in dir, hidden names included, and returns 0 when listFiles gives null,
     * as it does for a plain file or an unreadable folder.
     */
    private static int countChildren(File dir) {
        File[] file = dir.listFiles();
        int res = 0;
        if (file != null) {
            for (File f : file) {
                res++;
            }
        }
        return res;
    }

    /**
     * 扫描对应目录下的文件夹，并与PendingPathStore中记录的路径进行同步
     *
     * @param path
     * @return
     */
    public static List<UncompressInfo> scanFolder(String path) {
        // Only directories of path whose names do not start with "." are returned, each as type 3;
        // plain files are never listed here.
        List<UncompressInfo> fileList = new ArrayList<UncompressInfo>();
        // 从PendingPathStore中获得所有的key
        Set<String> keys = PendingPathStore.getAll().keySet();
        // A directory whose path matches the download directory is not listed, and any
        // PendingPathStore entry for it is dropped so it cannot come back through the second pass.
        String downloadDirNrm = DownloadPathManager.getInstance().getDownloadPath();
        File root = new File(path);
        File[] fileArray = root.listFiles();
        if (fileArray != null) {
            for (File file : fileArray) {
                UncompressInfo info = new UncompressInfo();
                // Type 1 is a file and 2 a directory; the check below lets through only non-hidden
                // directories.
                int type = (file.isDirectory()) ? 2 : 1;
                if (type != 2 || file.getName().startsWith(".")) {
                    continue;
                }

                if (FileOperations.isSamePath(file.getPath(), downloadDirNrm)) {
                    String direPath = file.getPath();
                    String key = direPath;
                    // The lookup key drops a trailing slash, e.g. "/x/Download/" becomes
                    // "/x/Download".
                    if (file.getPath().endsWith("/")) {
                        // 去掉后面的“/”
                        key = direPath.substring(0, direPath.length() - 1);
                    }
                    if (keys.contains(key)) {
                        // 删除PendingPathStore中的键值对
                        keys.remove(key);
                        PendingPathStore.remove(key);
                        PendingPathStore.save();
                    }
                } else {
                    info.setType(3);
                    info.setName(file.getName());
                    info.setPath(file.getPath());
                    info.setDate(file.lastModified());
                    info.setSize(file.length());
                    info.setChildCount(countChildren(file));
                    fileList.add(info);

                    // Taking the path out of the local keys set keeps the second pass from adding
                    // this folder a second time.
                    if (keys.contains(info.getPath())) {
                        keys.remove(info.getPath());
                    }
                    // PendingPathStore中还没有这个路径时，将其加入
                    if (!PendingPathStore.contains(info.getPath())) {
                        PendingPathStore.put(info.getPath(), false);
                        PendingPathStore.save();
                    }
                }
            }
        }

        // PendingPathStore中剩余的路径：对应文件夹仍存在的加入fileList，否则从PendingPathStore中删除
        try {
            // Second pass: the keys left are recorded paths that were not found directly under
            // path.
            for (String key : keys) {
                try {
                    File file = new File(key);
                    // 如果不是文件夹的话，截去最后一个点及其后的部分
                    if (!file.isDirectory()) {
                        // A key that is not a directory has its last extension cut off, e.g.
                        // "/sdcard/Download/photos.zip" becomes "/sdcard/Download/photos"; a key
                        // with no dot is kept as is.
                        String folderPath = key.contains(".") ? key.substring(0, key.lastIndexOf('.')) : key;
                        file = new File(folderPath);
                    }
                    boolean e = file.exists();
                    boolean i = file.isDirectory();
                    // When the derived folder is not an existing directory the key is removed and
                    // saved, so later scans skip it; otherwise the folder is listed like those
                    // from the first pass.
                    if (!e || !i) {
                        // 从等待表中删除这个path
                        PendingPathStore.remove(key);
                        PendingPathStore.save();
                    } else {
                        UncompressInfo info = new UncompressInfo();
                        info.setType(3);
                        info.setName(file.getName());
                        info.setPath(file.getPath());
                        info.setDate(file.lastModified());
                        info.setSize(file.length());
                        info.setChildCount(countChildren(file));
                        fileList.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }


    private ListView listView;
    private ImageView emptyView;
    private View editButton;
    private View selectBar;
    private FileDetailOperateView operateView;
    /**
     * Whether it's in edit mode
     */
    private boolean editMode;
    /**
     * The last list shown, already sorted; navigateTo replaces it wholesale.
     */
    private List<UncompressInfo> fileList;

    // callbacks
    @Override
    public void onRefreshClicked() {

    }

    /**
     * Click delete
     */
    @Override
    public void onDeleteSelected() {
        // The more-menu is deactivated before the confirmation dialog opens; the adapter's checked
        // map, keyed by path, is passed on unchanged.
        if (null != moreMenu) {
            moreMenu.setActive(false);
        }
        if (null != adapter) {
            confirmDelete(adapter.getCheckedInfos());
        }
    }

    @Override
    public void onMoveClicked() {

    }

    @Override
    public void onCopyClicked() {

    }

    /**
     * Share the selected files
     */
    @Override
    public void onShareSelected() {
        // Shares every checked item; shareFiles returns early on an empty selection.
        if (null != adapter) {
            shareFiles(adapter.getCheckedInfos());
        }
    }

    /**
     * The callback when click the cancel operation in operation view
     */
    @Override
    public void onEditCanceled() {
        exitEditMode();
    }

    // --------------------------------------------------   Handler  -----------------------------------------------------
    private static class QueryHandler extends BaseFileQueryHandler {
        /**
         * Held weakly so that a delete or update finishing after the activity is gone does not
         * keep it in memory; each callback checks it first and does nothing once it is cleared.
         */
        private WeakReference<DecompresstionFolderActivity> activityRef;

        public QueryHandler(Context context, WeakReference<DecompresstionFolderActivity> context1) {
            super(context);
            this.activityRef = context1;
        }


        private boolean isActivityAlive(WeakReference<DecompresstionFolderActivity> activityRef) {
            return (null != activityRef && null != activityRef.get());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // No query results are consumed; the method does nothing beyond the liveness check.
            if (!isActivityAlive(activityRef)) {
                return;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            // Any update that finishes reloads currentFolder so the list matches the disk again.
            if (!isActivityAlive(activityRef)) {
                return;
            }
            DecompresstionFolderActivity activity = activityRef.get();
            activity.navigateTo(currentFolder);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            if (!isActivityAlive(activityRef)) {
                return;
            }
            // After a delete the operate view is closed, the folder reloaded and other download
            // views told through DownloadUtils.notifyChanged("all").
            DecompresstionFolderActivity activity = activityRef.get();
            activity.operateView.close();
            activity.navigateTo(currentFolder);

            DownloadUtils.notifyChanged("all");
        }
    }


    /**
     * show menu for deleting and renaming etc
     *
     * @param val
     * @param l
     */
    private void showMenu(String[] val, AdapterView.OnItemClickListener l) {
        // Passing -1 leaves no item preselected; the listener receives the clicked index, which
        // MenuItemClickListener maps to an action.
        ListDialog dialog = new ListDialog(this);
        dialog.setItemsAndSelect(val, -1);
        dialog.setItemClickListener(l);
        dialog.show();
    }


    /**
     * Show the dialog to choose the destination
     *
     * @param item
     */
    private void chooseDestination(List<? extends BaseFileClass> items) {
        // Only paths are sent; request code 100 is what onActivityResult matches, and it reads
        // "old_paths" and "dest_path" back from the result.
        ArrayList<String> pathList = new ArrayList<>();
        for (BaseFileClass item : items) {
            pathList.add(item.getPath());
        }
        Intent intent = new Intent(this, ChooseDirActivity.class);
        intent.putExtra("key_current_down_folder", DownloadPathManager.getInstance().getDownloadPath());
        intent.putExtra("key_down_type", 0);
        intent.putStringArrayListExtra("old_paths", pathList);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.a8, R.anim.a_);
    }


    /**
     * Enter edit mode and show the operation bar
     * Set all listView items for selecting
     */
    @Override
    public void enterEditMode() {
        // The select bar is hidden while items are checkable; exitEditMode shows it again.
        editMode = true;
        selectBar.setVisibility(View.GONE);
        adapter.setEditMode(true);
    }

    /**
     * Exit edit mode and hide the operation bar
     * Reset all listView items for selecting
     */
    @Override
    public void exitEditMode() {
        if (null != moreMenu) {
            moreMenu.setActive(false);
        }
        // Both the flag and the adapter return to browse mode; onItemClick reads the adapter's
        // mode, not this flag.
        editMode = false;
        selectBar.setVisibility(View.VISIBLE);
        operateView.setVisibility(View.GONE);
        adapter.setEditMode(false);
    }

    /**
     * Check whether any selected item is not a plain file
     *
     * @return
     */
    public boolean hasFileSelected() {
        // Stops at the first checked entry whose type is not 1, so either folder type counts; a
        // null value raises NullPointerException, which is caught so that entry is skipped.
        boolean res = false;
        Set<Map.Entry<String, UncompressInfo>> mem = adapter.getCheckedInfos().entrySet();
        for (Map.Entry<String, UncompressInfo> entry : mem) {
            try {
                if (1 != entry.getValue().getType()) {
                    res = true;
                    break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Get the mime type
     *
     * @return
     */
    protected String getMimeType() {
        // Every shared file uses this type; being protected, a subclass can override it to narrow
        // the chooser.
        return "*/*";
    }

    /**
     * Update the path list of current parent
     *
     * @param list
     */
    public void updatePathList(List<UncompressInfo> list) {
        // A null list leaves the old paths in place; otherwise pathList is replaced by the paths
        // of list in its order.
        if (list != null) {
            pathList.clear();
            for (UncompressInfo item : list) {
                pathList.add(item.getPath());
            }
        }
    }

    /**
     * Confirm to delete the selected items
     */
    protected void confirmDelete(final Map<String, UncompressInfo> selectedItemMap) {
        // Nothing is deleted until OK is pressed; the dialog is dismissed before deleteSelected
        // runs, and cancel only dismisses.
        final CommonDialog deleteDialog = new CommonDialog(this, "",
                getResources().getString(R.string.e8));
        deleteDialog.setTitle(getResources().getString(R.string.bs));
        deleteDialog.setCancelButton(getResources().getString(R.string.b0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOkButton(getResources().getString(R.string.bs), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteSelected(selectedItemMap);
            }
        });
        deleteDialog.show();
    }

    /**
     * Delete the select files and folder
     *
     * @param selectedItemMap_uncompress
     */
    public void deleteSelected(Map<String, UncompressInfo> selectedItemMap_uncompress) {
        // An empty map returns at once; entries whose value is null are skipped below.
        if (selectedItemMap_uncompress.isEmpty()) {
            return;
        }
        // store the folder and files
        List<UncompressInfo> fileToDeleteInfo = new ArrayList<>();
        List<UncompressInfo> folderToDeleteInfo = new ArrayList<>();

        for (Map.Entry<String, UncompressInfo> entry : selectedItemMap_uncompress.entrySet()) {
            if (entry.getValue() != null) {
                // Type 1 entries are plain files; types 2 and 3 are both handled as folders.
                if (1 == entry.getValue().getType()) {
                    fileToDeleteInfo.add(entry.getValue());
                } else {
                    folderToDeleteInfo.add(entry.getValue());
                }
            }
        }
        // Files and folders are removed from disk before their media-store and database records
        // are cleaned up below.
        for (UncompressInfo item : fileToDeleteInfo) {
            FileOperations.deleteFile(item.getPath());
        }

        // delete the folders
        for (UncompressInfo item : folderToDeleteInfo) {
            FileOperations.deleteDirectory(item.getPath());
        }

        // delete the files in media store
        deleteFromMediaStore(fileToDeleteInfo);

        // delete the records of the folders in file database
        deleteFiles(folderToDeleteInfo);
    }

    /**
     * delete files in media store if the deleting file is a file not a directory
     *
     * @param selectedItemList
     */
    private void deleteFromMediaStore(List<UncompressInfo> selectedItemList) {
        // A null or empty list does nothing, which also keeps buildPathInClause from receiving an
        // empty list.
        if (selectedItemList == null || selectedItemList.size() < 1) {
            return;
        }
        String where = MediaStore.MediaColumns.DATA + " in " + buildPathInClause(selectedItemList);
        // Token 2 with a null cookie; the URI spans all external files, narrowed by the IN clause
        // on the DATA column, and completion reaches onDeleteComplete.
        queryHandler.startDelete(2, null, MediaStore.Files.getContentUri("external"), where, null);
    }

    /**
     * delete records in file database
     *
     * @param folderToDelete
     */
    private void deleteFiles(List<UncompressInfo> folderToDelete) {
        // Records are removed one folder path at a time; a failure for one path is logged and the
        // rest still run.
        if (folderToDelete == null || folderToDelete.size() < 1) {
            return;
        }
        for (UncompressInfo item : folderToDelete) {
            if (item.getPath() != null) {
                try {
                    queryHandler.deleteByPath(item.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Build up the path in sql where clause
     *
     * @param list
     * @return
     */
    private String buildPathInClause(List<UncompressInfo> list) {
        // Builds a parenthesised, comma-separated list of quoted paths for an SQL IN clause,
        // doubling single quotes; e.g. /a/x.zip and /a/b'c.txt give ('/a/x.zip','/a/b''c.txt').
        // Null paths are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("(");

        for (UncompressInfo file : list) {
            if (file.getPath() != null) {
                sb.append("'" + file.getPath().replace("'", "''") + "'").append(",");
            }
        }
        // Removes the comma after the last path.
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");
        return sb.toString();
    }

    // file LongClicklistener
    AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    /**
     * Opens the per-item menu only for plain files (type 1) outside edit mode; returning true in
     * every case consumes the event so no normal click follows it.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final DecompresstionFolderActivity activity;

        ItemLongClickListener(DecompresstionFolderActivity activity) {
            this.activity = activity;
        }


        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (activity.isEditMode()) {
                return true;
            }
            UncompressInfo info = (UncompressInfo) activity.adapter.getItem(position);
            if (info == null || info.getType() != 1) {
                return true;
            }
            // Stored because MenuItemClickListener looks the item up again by this index when a
            // menu entry is picked.
            activity.selectedPosition = position;
            // The order of these five entries must match cases 0 to 4 in MenuItemClickListener.
            activity.showMenu(new String[]{activity.getResources().getString(R.string.i5),
                    activity.getResources().getString(R.string.ca),
                    activity.getResources().getString(R.string.ct),
                    activity.getResources().getString(R.string.cg),
                    activity.getResources().getString(R.string.bs)
            }, activity.itemClickListener);
            return true;
        }
    }


    /**
     * 长按弹出菜单中各项的点击监听
     */
    protected AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        final DecompresstionFolderActivity activity;

        MenuItemClickListener(DecompresstionFolderActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row at selectedPosition, so it relies on the long-press having set that
            // index against the list still shown.
            UncompressInfo item = (UncompressInfo) activity.adapter.getItem(activity.selectedPosition);

            // Share and delete wrap the single item in a map keyed by its path, the same shape as
            // the adapter's checked map.
            switch (position) {
                case 0:
                    // share
                    Map<String, UncompressInfo> selectedFiles = new HashMap<>();
                    selectedFiles.put(item.getPath(), item);
                    activity.shareFiles(selectedFiles);
                    break;
                case 1:
                    // choose destination
                    activity.chooseDestination(Collections.singletonList(item));
                    break;
                case 2:
                    // rename
                    activity.showRenameDialog(item);
                    break;
                case 3:
                    // properties
                    FilePropActivity.start(activity, item);
                    break;
                case 4:
                    // delete
                    Map<String, UncompressInfo> passedMap = new HashMap<>();
                    passedMap.put(item.getPath(), item);
                    activity.confirmDelete(passedMap);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Share the files
     *
     * @param selectedItemMap_share
     */
    public void shareFiles(Map<String, UncompressInfo> selectedItemMap_share) {
        // An empty map does nothing.
        if (selectedItemMap_share.isEmpty()) {
            return;
        }
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        // The map keys are used as file paths; the values are not read.
        Set<String> pathList = selectedItemMap_share.keySet();

        for (String targetObj : pathList) {
            uriList.add(Uri.fromFile(new File(targetObj)));
        }
        // One file goes out with ACTION_SEND and a single EXTRA_STREAM Uri; two or more use
        // ACTION_SEND_MULTIPLE with the whole Uri list.
        boolean isMultiple = (uriList.size() > 1) ? true : false;

        Intent intent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

        if (isMultiple) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        }

        intent.setType(getMimeType());
        //自定义标题
        startActivity(Intent.createChooser(intent, getString(R.string.i5)));
        // The operate view is closed after the chooser is launched.
        operateView.close();
    }

    /**
     * Show dialog to rename the file
     *
     * @param item
     */
    private void showRenameDialog(UncompressInfo item) {
        // A blank path shows no dialog at all.
        if (!TextUtils.isEmpty(item.getPath())) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.ct);
            dialog.setContentLayout(R.layout.c1);
            final EditText editText = (EditText) dialog.findViewById(R.id.e5);
            final String oldName = item.getName();
            String localPathTemp = item.getPath();
            // Directory part of the path including its trailing slash, e.g.
            // "/sdcard/out/readme.txt" gives "/sdcard/out/"; the new name is appended to it.
            final String localPath = localPathTemp.substring(0, localPathTemp.lastIndexOf("/") + 1);
            editText.setText(oldName);

            dialog.setOkListener(new View.OnClickListener() {
                final DecompresstionFolderActivity activity = DecompresstionFolderActivity.this;
                @Override
                public void onClick(View v) {
                    String newName = editText.getText().toString();
                    // if new name equals the old name, do not update
                    if (newName.equals(oldName)) {
                        hideKeyboard();
                        dialog.dismiss();
                        return;
                    }

                    // new name must not be blank
                    if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.replace(" ", ""))) {
                        // Rejects names whose only dot is the first character, e.g. ".txt" (last
                        // dot at index 0); "a.txt" (index 1) and ".a.txt" (index 2) pass.
                        if (newName.lastIndexOf('.') == 0) {
                            hideKeyboard();
                            ToastUtils.getInstance().show(R.string.dg, 3000);
                            return;
                        }
                        // update only when new name not exist
                        if (new File(localPath + newName).exists() && !TextUtils.equals(newName, oldName)) {
                            hideKeyboard();
                            ToastUtils.getInstance().show(R.string.ce, 3000);
                        } else {
                            File parentFolder = new File(localPath);
                            File oldFile = new File(parentFolder, oldName);
                            File newFile = new File(parentFolder, newName);
                            // The database is updated only when the rename on disk succeeds; the
                            // dialog closes either way.
                            if (oldFile.renameTo(newFile)) {
                                queryHandler.updateRenamedPath(newName, oldFile.getPath(), newFile.getPath());
                            }

                            hideKeyboard();
                            dialog.dismiss();
                        }
                    } else {
                        hideKeyboard();
                        ToastUtils.getInstance().show(R.string.dg, 3000);
                    }
                }
            });

            dialog.setCancelListener(new View.OnClickListener() {
                final DecompresstionFolderActivity activity = DecompresstionFolderActivity.this;
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    dialog.dismiss();
                }
            });

            dialog.show();
            // Delayed 200 ms after show; selects the base name before the last dot, e.g.
            // "report.pdf" selects characters 0 to 6, "report", while names with no dot or only a
            // leading dot get no selection.
            TaskRunner.postDelayed(new Runnable() {
                final DecompresstionFolderActivity activity = DecompresstionFolderActivity.this;
                @Override
                public void run() {
                    editText.setFocusable(true);
                    int index = oldName.lastIndexOf('.');
                    if (index > 0) {
                        editText.setSelection(0, index);
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        }
    }

    /**
     * Sets the text of title
     *
     * @param values
     */
    private void setTitleText(String values) {
    }

    /**
     * Navigate to the root folder
     */
    public void loadRootFolder() {
        // set the root folder
        rootPath = SettingsManager.getInstance().getDecompressPath();
        // An empty setting falls back to the default download root.
        if (rootPath.equals("")) {
            rootPath = DownloadPathManager.getInstance().getDefaultDownRoot();
        }
        File root = new File(rootPath);
        // navigateTo then finds path equal to rootPath and takes the scanFolder branch.
        navigateTo(rootPath);
    }

    /**
     * @param path
     */
    public void navigateTo(String path) {
        // A null path is ignored, leaving currentFolder and the list unchanged; goBack can pass
        // null when a folder has no parent.
        if (path != null) {
            currentFolder = path;

            if (operateView.isOperating()) {
                operateView.close();
            }
            // Only the root uses scanFolder, which syncs PendingPathStore and refreshes pathList;
            // other folders are listed directly and pathList keeps the root's entries.
            if (FileOperations.isSamePath(rootPath,path)){
                fileList = scanFolder(rootPath);
                updatePathList(fileList);
            } else {
                fileList = listDirectory(path);
            }
            sortList(fileList);
            // An empty result disables the edit button and shows the empty image in place of the
            // list.
            if (fileList != null && fileList.size() != 0) {
                editButton.setEnabled(true);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                adapter.setItems(fileList);
            } else {
                editButton.setEnabled(false);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private List<UncompressInfo> listDirectory(String path) {
        // Unlike scanFolder this lists files as well as folders; hidden names are skipped, and an
        // unreadable folder yields an empty list.
        File folder = new File(path);
        File[] fileArray_navgt = folder.listFiles();
        List<UncompressInfo> fileListTemp = new ArrayList<>();

        if (fileArray_navgt != null) {
            boolean isRoot = FileOperations.isSamePath(rootPath, path);
            for (File file : fileArray_navgt) {
                UncompressInfo info = new UncompressInfo();
                int type = (file.isDirectory()) ? 2 : 1;
                // Directories become type 3 only when path is the root, otherwise 2; files stay 1.
                if (type == 2 && isRoot) {
                    type = 3;
                }
                info.setType(type);
                if (file.getName().startsWith(".")) {
                    continue;
                }
                info.setName(file.getName());
                info.setPath(file.getPath());
                info.setDate(file.lastModified());
                info.setSize(file.length());
                info.setChildCount(countChildren(file));
                fileListTemp.add(info);
            }
        }
        return fileListTemp;
    }

    /**
     * Sorts the file list
     *
     * @param list
     */
    private void sortList(List<UncompressInfo> list) {
        // Null or empty lists are left alone.
        if (null != list && 0 != list.size()) {
            Collections.sort(list, new FileInfoComparator(this));
        }
    }


    /**
     * File information comparator
     */
    class FileInfoComparator implements Comparator {
        /**
         * The comparator is raw and compare casts both arguments, so it may only sort lists of
         * UncompressInfo.
         */
        final DecompresstionFolderActivity activity;

        FileInfoComparator(DecompresstionFolderActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((UncompressInfo) lhs, (UncompressInfo) rhs);
        }

        /**
         * Compare the information of file
         *
         * @param lhs
         * @param rhs
         * @return
         */
        public int compareItems(UncompressInfo lhs, UncompressInfo rhs) {
            return compareByTypeDateName(lhs, rhs);
        }

        public int compareByTypeDateName(UncompressInfo lhs, UncompressInfo rhs) {
            int result = 0;
            try {
                // Higher type sorts first, so type 3 precedes type 2, which precedes files; e.g.
                // lhs type 1 against rhs type 3 gives 3 - 1 = 2 and lhs goes after. Within a type
                // newer dates come first, then names in case-insensitive order, ignoring
                // surrounding spaces.
                if (lhs.getType() != rhs.getType()) {
                    result = rhs.getType() - lhs.getType();
                } else if (lhs.getDate() != rhs.getDate()) {
                    result = Long.compare(rhs.getDate(), lhs.getDate());
                } else {
                    String name1 = lhs.getName().toLowerCase().trim();
                    String name2 = rhs.getName().toLowerCase().trim();
                    result = name1.compareTo(name2);
                }
            } catch (Exception e) {
                // An exception such as a null name is logged and the pair counts as equal.
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Must run before loadRootFolder, because navigateTo enables and disables editButton.
        editButton = findViewById(R.id.js);
        selectBar = findViewById(R.id.h1);
        editButton.setOnClickListener(this);
    }

    /**
     * Initialize titleBar
     */
    private void initTitleBar() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.e2);
        titleBar.setTitle(R.string.io);
        // The title bar's back button goes through onBackPressed and so through goBack.
        titleBar.findViewById(R.id.hy).setOnClickListener(new BackClickListener(this));
    }

    class BackClickListener implements View.OnClickListener {
        final DecompresstionFolderActivity activity;

        BackClickListener(DecompresstionFolderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /**
     * Initialize operate view
     */
    private void initOperateView() {
        operateView = (FileDetailOperateView) findViewById(R.id.h0);
        // Must run before loadRootFolder, because navigateTo checks operateView.
        operateView.setOperateListener(this);
    }

    /**
     * Go to selecting mode or ordinary mode
     */
    private void toggleEditMode() {
        // The editMode flag itself changes only in enterEditMode and exitEditMode; here only the
        // operate view is opened or closed.
        if (editMode) {
            setTitleText("编辑完成");
            operateView.close();
        } else {
            setTitleText("文件编辑");
            operateView.open("");
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Navigate to parent folder
     */
    public void goBack() {
        // Cases are tried in order, so an open operate view is always closed first, before any
        // navigation happens.
        if (operateView.isOperating()) {
            // if it's edit mode, just cancel edit mode
            operateView.close();
        } else if (FileOperations.isSamePath(rootPath, currentFolder)) {
            // if it's already the root folder, go back to the file classify page
            Intent intent = new Intent(DecompresstionFolderActivity.this, FileClassifyDetailActivity.class);
            intent.putExtra("type", "zip_file");
            startActivity(intent);
            DecompresstionFolderActivity.this.finish();
            overridePendingTransition(R.anim.a7, R.anim.aa);
        } else if (pathList.contains(currentFolder)) {
            navigateTo(rootPath);
        } else {
            // else, just navigate to parent folder
            String parent = new File(currentFolder).getParent();
            navigateTo(parent);
        }
    }

    @Override
    public void onOperationDone(int operationType, Object cookie, Uri uri, ContentValues values, String name, String[] path) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 is acted on; request code 100 is the one chooseDestination starts.
        if (resultCode == 200) {
            switch (requestCode) {
                case 100: {
                    List<String> oldPaths = data.getStringArrayListExtra("old_paths");
                    String destPath = data.getStringExtra("dest_path");
                    if (destPath != null) {
                        // Each path is moved into destPath under its own name; items already there
                        // are skipped, and the database update and list reload run after each
                        // successful move.
                        for (int index = 0; index < oldPaths.size(); index++) {
                            String oldPath = oldPaths.get(index);
                            File oldFile = new File(oldPath);
                            String newPath = FileOperations.joinPath(destPath, oldFile.getName());
                            if (!oldPath.equals(newPath) && FileOperations.moveFile(oldPath, newPath)) {
                                try {
                                    queryHandler.updateRenamedPath(oldFile.getName(), oldPath, newPath);
                                    navigateTo(currentFolder);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the edit button is handled.
        switch (view.getId()) {
            case R.id.js:
                toggleEditMode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the adapter, operate view and edit button must exist before
        // loadRootFolder calls navigateTo.
        setContentView(R.layout.a8);
        // Built with the application context and only a weak reference to the activity.
        queryHandler = new QueryHandler(getApplicationContext(), new WeakReference<>(this));
        listView = (ListView) findViewById(R.id.gy);
        emptyView = (ImageView) findViewById(R.id.gz);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(itemLongClickListener);
        adapter = new FileListAdapter(getApplicationContext(), null, this);
        listView.setAdapter(adapter);
        initTitleBar();
        initOperateView();
        initViews();
        loadRootFolder();
        // Registered after the first load and unregistered in onDestroy, so more-menu events
        // arrive only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Move and rename of the more-menu. */
    @Subscribe
    public void onFileListEvent(AbstractFileListView.FileListEvent<UncompressInfo> event) {
        // Move events may carry several files; rename uses only the first.
        if (event.type == AbstractFileListView.FileListEvent.ACTION_CHOOSE_DESTINATION) {
            chooseDestination(event.files);
        } else if (event.type == AbstractFileListView.FileListEvent.ACTION_RENAME) {
            showRenameDialog(event.files.get(0));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one; the folder
        // shown is not changed here.
        setIntent(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the row's checkbox instead of opening the item.
        if (adapter.isEditMode()) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.su);
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            UncompressInfo item = (UncompressInfo) adapter.getItem(position);
            // Folder types 2 and 3 are entered; only type 1 is opened.
            if (1 != item.getType()) {
                navigateTo(item.getPath());
            } else {
                if (null != item.getPath()) {
                    String[] imageExtensions = getResources().getStringArray(R.array.image_extensions);
                    // 当是一张图片的时候，我们使用ImageGallery Viewer打开，否则，我们按照文件类型正常打开
                    if (FileOpenUtils.hasExtension(item.getPath(),imageExtensions)) {
                        Intent intent = new Intent(this, ImageGalleryActivity.class);
                        // The gallery receives every path the adapter supports and starts at this
                        // file's index in that list, or -1 when it is absent.
                        intent.putStringArrayListExtra("imagePaths", (ArrayList<String>) adapter.getSupportedPaths());
                        int totalIndex = adapter.getSupportedPaths().indexOf(item.getPath());
                        intent.putExtra("position", totalIndex);
                        startActivity(intent);
                    } else {
                        File intentFile = new File(item.getPath());
                        FileOpenUtils.openFile(intentFile, getApplication());
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so changes made elsewhere show up; on first start this repeats
        // the load onCreate already made.
        navigateTo(currentFolder);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An open operate view is closed once the activity stops being visible.
        if (operateView.isOperating()) {
            operateView.close();
        }
    }

    // ----------------------------------------------------  override method in selectionCallback interface -------------------------------------
    @Override
    public void setAllChecked(boolean checked) {
        // Any open more-menu is deactivated, since it was built from the checked items that are
        // about to change.
        if (null != moreMenu) {
            moreMenu.setActive(false);
        }
        if (checked) {
            adapter.checkAll(); // Selects all
        } else {
            adapter.uncheckAll(); // resets
        }
    }

    @Override
    public void onSelectionChanged(boolean autoScrolled, boolean manuallySelected) {
        // The operate view recomputes its state for the "decompress_file" context on every
        // selection change.
        operateView.refreshState("decompress_file");

    }

    @Override
    public int getCheckedCount() {
        return adapter.getCheckedCount();
    }

    /**
     * get the count of the all data in the Activity
     *
     * @return
     */
    @Override
    public int getDataCount() {
        return adapter.getCount();
    }

    /**
     * Index of the last long-pressed row, written by ItemLongClickListener and read by
     * MenuItemClickListener.
     */
    protected int selectedPosition;
    /**
     * Null until showActionMenu first runs; every caller checks for null before deactivating it.
     */
    private MoreMenuPopup moreMenu;

    @Override
    public void showActionMenu() {
        Map<String, UncompressInfo> selectedFiles_menu = adapter.getCheckedInfos();
        if (selectedFiles_menu.isEmpty()) {
            return;
        }
        // Made anew for the files checked now; several files can only be moved
        List<UncompressInfo> items = new ArrayList<>(selectedFiles_menu.values());
        // A new popup is built each time from the items checked right now, anchored to the operate
        // view's more button.
        moreMenu = new MoreMenuPopup(this, this, items, operateView.getViewMore());
        moreMenu.setCompact(items.size() > 1);
        moreMenu.toggle();
    }

    /**
     * 判定是否为编辑模式
     *
     * @return
     */
    public boolean isEditMode() {
        // Read by ItemLongClickListener to ignore long-presses while in edit mode.
        return editMode;
    }


    /**
     * =================================
     * The adapater that adapts the fileList to ListView
     */
    private FileListAdapter adapter;

}
