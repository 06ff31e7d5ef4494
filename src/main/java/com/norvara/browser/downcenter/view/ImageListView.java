/*
 * Shows image folders rather than single images: cursor rows become ImageFolderInfo entries
 * through CursorUtil.getImageFolders, and tapping a folder opens ImageFolderDetailsActivity with
 * its id and name. A long press outside edit mode records the row in selectedPosition and shows a
 * one-entry menu; choosing that entry hands the folder to requestDelete. deleteItems removes each
 * folder directory from storage, skipping the external storage root, then refreshes and notifies
 * the callback. Sharing turns each folder path into a file URI.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norvara.browser.R;
import com.norvara.browser.bean.ImageFolderInfo;
import com.norvara.browser.downcenter.ImageFolderDetailsActivity;
import com.norvara.browser.downcenter_structure.util.FileOperations;
import com.norvara.browser.utils.CursorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListView extends AbstractFileListView<ImageFolderInfo> {

    /**
     * Both listeners are built at field initialisation, so clickListener already exists when a
     * long press passes it to showMenu.
     */
    AdapterView.OnItemLongClickListener longClickListener = new ItemLongClickListener(this);
    protected AdapterView.OnItemClickListener clickListener = new ItemClickListener(this);

    public ImageListView(Context context) {
        this(context, null);
    }

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(longClickListener);
    }

    @Override
    protected View createItemView(Context context, ImageFolderInfo sampleData,
            ViewGroup parent, int position) {
        return new ImageListItem(context);
    }

    @Override
    public String getFileType() {
        return "image";
    }

    @Override
    protected List<ImageFolderInfo> parseCursor(Cursor cursor) {
        return CursorUtil.getImageFolders(cursor, excludeRecycleBinItems);
    }
    
    @Override
    protected void bindItemView(View convertView, int position, ImageFolderInfo data,
            boolean reloadIcon) {
        ImageListItem imageListItem = (ImageListItem) convertView;
        imageListItem.bindData(data);
    }
    
    @Override
    protected void openItem(AdapterView<?> parent, View view, int position,
            long id) {
        ImageFolderInfo data = adapter.getItem(position);
        Intent i = new Intent(getContext(), ImageFolderDetailsActivity.class);
        // Only the folder id and name travel in the intent, not the ImageFolderInfo object itself.
        i.putExtra("folder_id", data.getId());
        i.putExtra("folder_name", data.getName());
        getContext().startActivity(i);
    }
    
    @Override
    protected ArrayList<Uri> toUris(List<ImageFolderInfo> items) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (ImageFolderInfo item : items) {
            // Each URI points at the folder's own path, so one URI is produced per folder, not per
            // image.
            imageUris.add(Uri.fromFile(new File(item.getPath())));
        }
        return imageUris;
    }
    
    @Override
    protected void deleteItems(List<ImageFolderInfo> data) {
        // Nothing is deleted, refreshed or reported when there is no adapter or the list is empty.
        if (adapter == null || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i ++) {
            ImageFolderInfo folderInfo = data.get(i);
            // Null entries and a folder whose path matches the external storage root are skipped
            // rather than deleted.
            if (folderInfo != null
                    && !FileOperations.isSamePath(Environment.getExternalStorageDirectory().toString(),
                            folderInfo.getPath())) {
                FileOperations.deleteDirectory(data.get(i).getPath());
            }
        }
        showItems(data);
        // The callback is told the data changed only after every directory delete has been
        // attempted.
        callback.onDataChanged();
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        final ImageListView owner;

        ItemLongClickListener(ImageListView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (!owner.isEditMode()) {
                // The list position is saved because the menu's click listener receives the menu
                // entry index, not the row position.
                owner.selectedPosition = position;
                owner.showMenu(new String[] {
                        owner.getResources().getString(R.string.bs)
                }, owner.clickListener);
            }
            // Returning true consumes the long press even in edit mode, so no item click follows
            // it.
            return true;
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        final ImageListView owner;

        ItemClickListener(ImageListView owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Here position is the menu entry index; the folder comes from selectedPosition saved
            // by the long press.
            ImageFolderInfo folder = owner.adapter.getItem(owner.selectedPosition);
            final List<ImageFolderInfo> data = new ArrayList<ImageFolderInfo>();
            data.add(folder);

            // Entry 0, the only menu item, asks for deletion through requestDelete instead of
            // deleting directly; any other index does nothing.
            switch (position) {
                case 0:
                    owner.requestDelete(data);
                    break;

                default:// 不作任何处理
                    break;
            }

        }
    }
    
    @Override
    protected String getMimeType() {
        // Returns a type prefix rather than a full MIME type.
        return "image/";
    }
}
