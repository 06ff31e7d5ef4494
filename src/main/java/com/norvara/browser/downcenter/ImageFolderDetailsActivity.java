/*
 * Shows the images of one media-store folder in a grid and lets the user open, select, delete,
 * move and rename them. onStart reads the folder id and name from the launching intent, builds the
 * views and asks the async handler for that bucket. The handler's query, delete and update
 * callbacks feed the adapter and reload the folder after each change. The adapter holds the items
 * and a map of selected items keyed by path, and reports selection changes back through
 * DownloadSelectionListener so the edit bar's delete and move actions stay in step. Deletes remove
 * the files and then their MediaStore rows; moves go through ChooseDirActivity and update each
 * row's path when its result returns.
 */
package com.norvara.browser.downcenter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.bean.ImageItemInfo;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.database.MediaQueryHandler;
import com.norvara.browser.downcenter.download.DownloadMenu;
import com.norvara.browser.downcenter_structure.util.FileOperations;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.CursorUtil;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFolderDetailsActivity extends WheatBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DownloadSelectionListener {
    private final static String TAG = ImageFolderDetailsActivity.class.getSimpleName();
    private GridView gridView;

    /**
     * Holds whether the whole list is selected, not whether checkboxes are shown (that lives in
     * the adapter's selectMode); toggleSelectAll reads it to choose between selecting all and
     * clearing, and onSelectionChanged and toggleSelectAll keep it current.
     */
    private boolean editMode;
    private ImageAsyncHandler queryHandler;
    private ImageAdapter adapter;
    private long folderId;
    private String folderName;

    private View normalBar;
    private View editBar;
    private View editButton;
    private TextView selectAllText;
    private CommonCheckBox1 selectAllCheckBox;
    private TextView deleteText;
    private TextView moveText;
    private TextView cancelText;
    DownloadMenu downloadMenu = null;

    // ============================================ 菜单 ============================================

    private void showDownloadMenu(int downlaodMenuType , List<ImageItemInfo> items) {
        // Type 0 shows the menu for a single item in its non-compact form, type 1 for several
        // items in compact form; both cases build the menu once, anchored to the move button, and
        // reuse it afterwards with the new items. Any other type leaves the menu as it was and
        // only toggles it.
        switch (downlaodMenuType) {
            case 0:
                if(downloadMenu == null){
                    downloadMenu = new DownloadMenu(this , moveText);
                }

                downloadMenu.setItems(items);
                downloadMenu.applyCompactMode(false);
                break ;
            case 1:
                if(downloadMenu == null){
                    downloadMenu = new DownloadMenu(this , moveText);
                }

                downloadMenu.setItems(items);
                downloadMenu.applyCompactMode(true);
                break ;
        }

        if (downloadMenu != null) {
            // Toggling means a second tap on move while the menu is open closes it rather than
            // opening it again.
            downloadMenu.toggle();
        }
    }

    // ============================================ 数据库操作 ============================================
    private final static String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

    private void loadImages(long bucketId) {
        // The query runs asynchronously; its rows arrive in ImageAsyncHandler.onQueryComplete,
        // which replaces the adapter's items.
        queryHandler.queryBucket(bucketId);
    }

    private class ImageAsyncHandler extends MediaQueryHandler {

        public ImageAsyncHandler(ImageFolderDetailsActivity context, Context cxt) {
            // Only the second context is passed on to the base handler.
            super(cxt);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor leaves the grid as it was; a parsed null list reaches setItems, which
            // then empties the grid.
            if (cursor != null) {
                List<ImageItemInfo> items = CursorUtil.parseImageItems(cursor, this);
                if (items != null && items.isEmpty()) {
                    // An empty folder disables the bottom edit button so select mode cannot be
                    // entered with nothing to select.
                    disableEditButton();
                }

                adapter.setItems(items);
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            // Completion of the delete started by deleteImages (token 2): leaving edit mode clears
            // the selection before the folder is reloaded, and the "image" category is told its
            // contents changed.
            exitEditMode();
            loadImages(folderId);
            DownloadUtils.notifyChanged("image");
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            // Completion of each MediaStore update issued after a move (token 1) reloads the
            // folder and refreshes the "image" category, so the grid follows each moved file.
            loadImages(folderId);
            SettingsManager.getInstance().refreshCategory("image");
        }
    }

    private void deleteImages(List<ImageItemInfo> list) {
        // Deletes every MediaStore image row whose _ID is in the built list, in a single
        // asynchronous call; the files themselves are removed earlier by deleteSelectedFiles.
        queryHandler.startDelete(2, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + " in " + buildIdList(list), null);
    }

    /**
     * Builds an SQL "in" list from the item ids, e.g. ids 12, 15, 40 give "(12,15,40,", the last
     * comma is removed, and ")" is appended to give "(12,15,40)".
     */
    private String buildIdList(List<ImageItemInfo> list) {
        StringBuilder ids = new StringBuilder();
        ids.append("(");
        for (ImageItemInfo item : list) {
            ids.append(item.getId()).append(",");
        }

        // With an empty list there is no comma, lastIndexOf returns -1 and deleteCharAt throws;
        // deleteSelectedFiles only calls this when the selection is not empty.
        ids.deleteCharAt(ids.lastIndexOf(","));
        ids.append(")");
        return ids.toString();
    }

    // ============================================ ViewHolder ============================================
    private class ImageAdapter extends BaseAdapter {
        private Context context;
        private List<ImageItemInfo> items;
        private LayoutInflater inflater;
        /**
         * Keyed by file path, so an item is held once however often it is checked, and the
         * selection survives row recycling because getView re-reads it.
         */
        private Map<String, ImageItemInfo> selectedItems = new HashMap<String, ImageItemInfo>();
        private boolean selectMode;
        private DownloadSelectionListener listener;

        class ViewHolder {
            ImageView thumbnail;
            CommonCheckBox1 checkBox;
        }

        public ImageAdapter(Context context, List<ImageItemInfo> list, DownloadSelectionListener selectionListener) {
            this.context = context;
            this.items = list;
            this.inflater = LayoutInflater.from(context);
            this.listener = selectionListener;
        }

        public void setItems(List<ImageItemInfo> list) {
            // A null list given to the constructor is replaced here, so later calls can clear and
            // refill one list.
            if (items == null) {
                items = new ArrayList<ImageItemInfo>();
            }

            items.clear();
            if (list != null) {
                items.addAll(list);
            }

            notifyDataSetChanged();
        }

        public void setSelectMode(boolean isSelectMode) {
            this.selectMode = isSelectMode;
            if (!isSelectMode) {
                // Leaving select mode drops the selection, so re-entering it starts with nothing
                // checked.
                selectedItems.clear();
            }

            notifyDataSetChanged();
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        public Map<String, ImageItemInfo> getSelectedItems() {
            return selectedItems;
        }

        /**
         * Collects the path of every item, selected or not, in adapter order; onItemClick hands
         * this list with the tapped position to the gallery.
         */
        public List<String> getSelectedPaths() {
            List<String> filePaths = new ArrayList<String>();
            if (filePaths != null) {
                for (ImageItemInfo item : items) {
                    filePaths.add(item.getPath());
                }
            }

            return filePaths;
        }

        /**
         * Rebuilds the selection from every item and redraws; unlike deselectAll it makes no
         * listener call of its own.
         */
        public void selectAll() {
            if (getCount() != 0) {
                selectedItems.clear();
                for (ImageItemInfo item : items) {
                    selectedItems.put(item.getPath(), item);
                }

                notifyDataSetChanged();
            }
        }

        public void deselectAll() {
            if (getCount() != 0) {
                selectedItems.clear();
                notifyDataSetChanged();
                // Reports nothing selected so the delete and move actions are disabled.
                listener.onSelectionChanged(false, false);
            }
        }

        int getSelectedCount() {
            return selectedItems.size();
        }

        @Override
        public int getCount() {
            // Getters treat a null or empty list as no rows, so the grid shows nothing before the
            // first query completes.
            return items != null && !items.isEmpty() ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null && !items.isEmpty() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return items != null && !items.isEmpty() ? items.get(position).getId() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Standard holder pattern: a new row is inflated and its views looked up once,
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ca, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.sq);
                holder.checkBox = (CommonCheckBox1) convertView.findViewById(R.id.sr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ImageItemInfo item = items.get(position);
            // Glide loads the thumbnail straight from the file on disk, cropped to fill the cell.
            Glide.with(context).load(new File(item.getPath())).centerCrop().into(holder.thumbnail);
            holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // A fresh listener is attached on every bind so a recycled row's checkbox acts on the
            // item now at this position, not the one it showed before.
            holder.checkBox.setOnCheckedChangedListener(new CheckableItem.OnCheckChangeListener() {
                @Override
                public void onCheckChanged(View buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedItems.containsKey(item.getPath())) {
                            selectedItems.put(item.getPath(), item);
                        }

                        // After a check, reports actions enabled and whether every item is now
                        // selected, e.g. with 3 items and 3 in the map it reports (true, true).
                        if (getCount() != 0 && getCount() == selectedItems.size()) {
                            listener.onSelectionChanged(true, true);
                        } else {
                            listener.onSelectionChanged(true, false);
                        }
                    } else {
                        if (selectedItems.containsKey(item.getPath())) {
                            selectedItems.remove(item.getPath());
                        }

                        // After an uncheck with some items still selected, reports actions enabled
                        // but not all selected; e.g. 3 items going from 3 to 2 selected reports
                        // (true, false).
                        if (getCount() != 0) {
                            if (getCount() != selectedItems.size()) {
                                listener.onSelectionChanged(true, false);
                            }
                        }

                        // When the last checked item is unchecked the earlier branch first reports
                        // (true, false), then this reports (false, false), leaving the actions
                        // disabled.
                        if (selectedItems.isEmpty()) {
                            listener.onSelectionChanged(false, false);
                        }
                    }

                    // Keeps the edit bar's select-all box checked only while the selected count
                    // equals the number of items.
                    selectAllCheckBox.setChecked(getSelectedCount() == items.size());
                }
            });

            // Restores the checked state from the selection map because the row may be recycled
            // from another item.
            if (selectedItems.containsKey(item.getPath())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }
    }

    // ============================================= 功能实现 =============================================
    private void initViews() {
        gridView = (GridView) findViewById(R.id.ik);
        // Created on each onStart call, so a restart builds a new handler and adapter and reloads
        // the folder from scratch.
        queryHandler = new ImageAsyncHandler(this, getApplicationContext());
        // Starts with no items; the first query result fills it through setItems.
        adapter = new ImageAdapter(getApplicationContext(), null, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        initTitleBar();
        initEditBar();
        initBottomBar();
    }

    private void initBottomBar() {
        normalBar = findViewById(R.id.h1);
        editButton = findViewById(R.id.js);
        editButton.setOnClickListener(this);
    }

    private void initEditBar() {
        editBar = findViewById(R.id.il);
        editBar.setVisibility(View.GONE);
        selectAllText = (TextView) editBar.findViewById(R.id.in);
        selectAllCheckBox = (CommonCheckBox1) editBar.findViewById(R.id.im);
        deleteText = (TextView) editBar.findViewById(R.id.io);
        moveText = (TextView) editBar.findViewById(R.id.ip);
        cancelText = (TextView) editBar.findViewById(R.id.iq);

        // Delete and move start disabled and are enabled only through onSelectionChanged once
        // something is selected.
        deleteText.setEnabled(false);
        moveText.setEnabled(false);

        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The select-all checkbox and its label share this click listener; onClick forwards the
        // checkbox click to the label.
        selectAllCheckBox.setOnClickListener(this);
    }

    private void initTitleBar() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.e2);
        titleBar.setTitle(folderName);
        titleBar.setOnBackListener(new BackClickListener());
    }

    private void showDeleteDialog() {
        // The dialog only deletes when its OK button is pressed; cancel just closes it.
        final CommonDialog dialog = new CommonDialog(this, "", getString(R.string.e8));
        dialog.setTitle(getString(R.string.bs));
        dialog.setCancelButton(getString(R.string.b0), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(getString(R.string.bs), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedFiles();
            }
        });

        dialog.show();
    }

    /**
     * One selected item is sent to the menu as a single-item list with type 0; otherwise every
     * selected item, in map order, goes with type 1.
     */
    private void dispatchSelection() {
        List<ImageItemInfo> list = new ArrayList<ImageItemInfo>();
        if (adapter.getSelectedItems().size() == 1) {
            for (Map.Entry<String, ImageItemInfo> entry : adapter.getSelectedItems().entrySet()) {
                list.add(entry.getValue());
                break;
            }

            showDownloadMenu(0,list);
        } else {
            for (Map.Entry<String, ImageItemInfo> entry : adapter.getSelectedItems().entrySet()) {
                list.add(entry.getValue());
            }

            showDownloadMenu(1,list);
        }
    }

    /**
     * Copies the selected values into a list, deletes each file on disk, then removes their
     * MediaStore rows in one asynchronous delete whose completion exits edit mode and reloads.
     */
    private void deleteSelectedFiles() {
        if (adapter != null) {
            Map<String, ImageItemInfo> selectedItems = adapter.getSelectedItems();
            if (!selectedItems.isEmpty()) {
                List<ImageItemInfo> selectedImageItems = new ArrayList<ImageItemInfo>();
                for (Map.Entry<String, ImageItemInfo> each : selectedItems.entrySet()) {
                    selectedImageItems.add(each.getValue());
                }

                for (int i = 0; i < selectedImageItems.size(); i++) {
                    FileOperations.deleteFile(selectedImageItems.get(i).getPath());
                }

                deleteImages(selectedImageItems);
            }
        }
    }

    private void toggleSelectAll() {
        // When the whole list is selected this clears the selection and unchecks the box;
        // otherwise it selects every item and checks it.
        if (editMode) {
            adapter.deselectAll();
            selectAllCheckBox.setChecked(false);
            editMode = false;
        } else {
            selectAllText.setText(R.string.b3);
            adapter.selectAll();
            editMode = true;
            selectAllCheckBox.setChecked(true);
        }
    }

    private void toggleEditMode() {
        // Flips between the normal bottom bar and the edit bar; leaving select mode through the
        // adapter also clears the selection.
        if (adapter.isSelectMode()) {
            editBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            adapter.setSelectMode(false);
        } else {
            editBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            adapter.setSelectMode(true);
        }
    }

    /**
     * Unlike toggleEditMode this always enters select mode, so a long press while already
     * selecting keeps the current selection.
     */
    private void enterEditMode() {
        selectAllText.setText(R.string.b3);
        editBar.setVisibility(View.VISIBLE);
        adapter.setSelectMode(true);
        normalBar.setVisibility(View.GONE);
    }

    private void disableEditButton() {
        editButton.setEnabled(false);
    }

    /**
     * Returns to the normal bar, clears the selection through the adapter and deactivates the move
     * menu if it has been created.
     */
    public void exitEditMode() {
        selectAllText.setText(R.string.b3);
        editBar.setVisibility(View.GONE);
        normalBar.setVisibility(View.VISIBLE);
        adapter.setSelectMode(false);

        if(downloadMenu != null){
            downloadMenu.setActive(false);
        }
    }

    public void setAsWallpaper(ImageItemInfo item) {
        Intent intent = new Intent(ImageFolderDetailsActivity.this, SetWallpaperActivity.class);
        intent.putExtra("image_path", item.getPath());
        startActivity(intent);
        overridePendingTransition(R.anim.a8, R.anim.a_);
    }

    /**
     * Encodes each item as "<id>--<path>", e.g. id 42 at /sdcard/DCIM/a.jpg gives
     * "42--/sdcard/DCIM/a.jpg", and starts the folder chooser with request code 100;
     * onActivityResult splits these back apart.
     */
    public void chooseDestination(List<ImageItemInfo> list) {
        List<String> idPathList = new ArrayList<String>();
        for(ImageItemInfo item : list){
            idPathList.add(item.getId() + "--" + item.getPath());
        }

        Intent intent = new Intent(ImageFolderDetailsActivity.this, ChooseDirActivity.class);
        intent.putExtra("key_current_down_folder", DownloadPathManager.getInstance().getDownloadPath());
        intent.putExtra("key_down_type", 0);
        intent.putExtra("from","图片");
        // The cast holds because the list is created as an ArrayList above.
        intent.putStringArrayListExtra("old_paths", (ArrayList<String>) idPathList);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.a8, R.anim.a_);
    }

    public void setActionsEnabled(boolean enabled) {
        deleteText.setEnabled(enabled);
        moveText.setEnabled(enabled);
    }

    @Override
    public void onSelectionChanged(boolean enabled, boolean isSelectAll) {
        setActionsEnabled(enabled);
        editMode = isSelectAll;

        if (!isSelectAll) {
            selectAllText.setText(R.string.b3);
        }
    }

    public void showRenameDialog(final ImageItemInfo item) {
        String path = item.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final CommonDialog dialog = new CommonDialog(ImageFolderDetailsActivity.this);
        dialog.setTitle(R.string.ct);
        dialog.setContentLayout(R.layout.c1);
        final EditText input = (EditText) dialog.findViewById(R.id.e5);
        final String oldName = item.getName();
        // Keeps the directory part including the trailing slash, e.g. "/sdcard/DCIM/a.jpg" gives
        // "/sdcard/DCIM/".
        final String path2 = path.substring(0, path.lastIndexOf("/") + 1);
        input.setText(oldName);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = input.getText().toString();
                // An unchanged name closes the dialog without touching the file.
                if (newName.equals(oldName)) {
                    hideKeyboard();
                    dialog.dismiss();
                } else if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.replace(" ", ""))) {
                    hideKeyboard();
                    ToastUtils.getInstance().show(R.string.dg, 3000);
                } else if (newName.lastIndexOf(".") == 0) {
                    hideKeyboard();
                    ToastUtils.getInstance().show(R.string.dg, 3000);
                } else {
                    // A different file already using the new name in the same folder blocks the
                    // rename with a toast.
                    if (new File(path2 + newName).exists() && !TextUtils.equals(newName, oldName)) {
                        hideKeyboard();
                        ToastUtils.getInstance().show(R.string.ce, 3000);
                    } else {
                        File baseFolder = new File(path2);
                        File oldFile = new File(baseFolder, oldName);
                        File newFile = new File(baseFolder, newName);
                        // The media record is updated only when the file rename succeeds; either
                        // way the dialog then closes.
                        if (oldFile.renameTo(newFile)) {
                            queryHandler.updateRenamedPath(newName, oldFile.getPath(), newFile.getPath());
                        }
                        hideKeyboard();
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dialog.dismiss();
            }
        });

        dialog.show();

        // Delayed so the dialog is shown before focus and the keyboard are requested.
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.setFocusable(true);
                // Preselects the name without its extension, e.g. "photo.jpg" selects indices 0 to
                // 5, "photo"; a name with no dot or a leading-only dot gets no selection.
                int selectIndex = oldName.lastIndexOf(".");
                if (selectIndex > 0) {
                    input.setSelection(0, selectIndex);
                }
                InputMethodManager inputMethodManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(input, 0);
            }
        }, 200L);
    }

    // ============================================= 系统方法 =============================================
    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start so an intent delivered through onNewIntent takes effect; a missing
        // folder id defaults to -1.
        folderId = getIntent().getLongExtra("folder_id", -1);
        folderName = getIntent().getStringExtra("folder_name");
        initViews();
        loadImages(folderId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onStart reads its folder id and name.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are bound and the folder loaded in onStart.
        setContentView(R.layout.ah);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends select mode, so a selection is not kept across stop and start.
        if (adapter.isSelectMode()) {
            exitEditMode();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.aa);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from the folder chooser is handled; any other result is ignored.
        if (resultCode != 200) {
            return;
        }

        switch(requestCode) {
            case 100:
                List<String> idPathList = data.getStringArrayListExtra("old_paths");
                String newFolderPath = data.getStringExtra("dest_path");
                if(newFolderPath != null){

                    for(int i = 0 ; i < idPathList.size() ; i++) {
                        // Splits at the first "--" only, so any later "--" inside the path stays
                        // part of it; e.g. "42--/sdcard/DCIM/a.jpg" gives "42" and
                        // "/sdcard/DCIM/a.jpg".
                        String[] str = idPathList.get(i).split("--", 2);
                        if(str[0] != null && str[1] != null) {
                            long id = Long.parseLong(str[0]);
                            String oldPath = str[1];

                            File oldFile = new File(oldPath);
                            // The new path keeps the file's name under the chosen folder; a file
                            // already in that folder gives the same path and is skipped.
                            String newPath = FileOperations.joinPath(newFolderPath, oldFile.getName());
                            if(oldPath.equals(newPath)){
                                continue;
                            }

                            // Each successful move issues its own MediaStore update with the new
                            // DATA path and unchanged display name; each completion reloads the
                            // folder, and a failed move leaves the row untouched.
                            if(FileOperations.moveFile(oldPath,newPath)){
                                try {
                                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                    ContentValues values = new ContentValues(3);
                                    values.put(MediaStore.Images.Media.DATA, newPath);
                                    values.put(MediaStore.Images.Media.DISPLAY_NAME,oldFile.getName());
                                    queryHandler.startUpdate(1,null,uri,values,null,null);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Outside select mode back closes the screen; inside it, back first closes an open move
        // menu, and only when no menu is showing does it leave select mode.
        if (!adapter.isSelectMode()) {
            super.onBackPressed();
        } else {
            if(downloadMenu != null && downloadMenu.isShowing()){
                downloadMenu.dismiss();
                downloadMenu.setActive(false);
            }else
                exitEditMode();
        }
    }

    //===========================================点击事件===========================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the select-all checkbox is forwarded to its label, so both run the same
            // toggleSelectAll path below.
            case R.id.im:
                if(downloadMenu != null){
                    downloadMenu.setActive(false);
                }
                selectAllText.performClick();
                break;
            case R.id.in:
                if(downloadMenu != null){
                    downloadMenu.setActive(false);
                }
                toggleSelectAll();
                break;
            case R.id.js:
                toggleEditMode();
                break;
            case R.id.io:
                if(downloadMenu != null){
                    downloadMenu.setActive(false);
                }
                showDeleteDialog();
                break;
            case R.id.ip:
                dispatchSelection();
                break;
            case R.id.iq:
                exitEditMode();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap flips the row's checkbox, whose listener updates the selection and
        // the action buttons; outside it the tap opens the gallery at the tapped position.
        if (adapter.isSelectMode()) {
            final CommonCheckBox1 checkBox = (CommonCheckBox1) view.findViewById(R.id.sr);
            checkBox.setChecked(!checkBox.isChecked());

            if(downloadMenu != null){
                downloadMenu.setActive(false);
            }

        } else {
            ImageGalleryActivity.start(this, position, (ArrayList<String>) adapter.getSelectedPaths());
            overridePendingTransition(R.anim.a8, R.anim.a_);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Enters select mode and checks the pressed row; returning true consumes the long press so
        // no item click follows.
        enterEditMode();
        if (adapter.isSelectMode()) {
            final CommonCheckBox1 checkBox = (CommonCheckBox1) view.findViewById(R.id.sr);
            checkBox.setChecked(true);
        }
        return true;
    }

    //=============================================Back返回逻辑=============================================
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike onBackPressed, when the move menu is showing this only deactivates it rather
            // than dismissing it.
            if (!adapter.isSelectMode()) {
                finish();
            } else {
                if(downloadMenu != null && downloadMenu.isShowing()){
                    downloadMenu.setActive(false);
                }else
                    exitEditMode();
            }
        }
    }

}
