package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.bean.BaseFileClass;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.downcenter_structure.util.FileOperations;
import com.norvara.browser.filechooser.ListDialog;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.utils.FileOpenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of one file category of the download center: loads its files (by default the media-store files of
 * getFileType()), opens one on a tap, and has an edit mode whose checked files can be shared or deleted.
 */
public abstract class AbstractFileListView<T extends BaseFileClass> extends ListView implements AdapterView.OnItemClickListener {

    /** The host screen: told when files were deleted and whether the list is empty. */
    public interface Callback {
        void onDataChanged();

        void setEmpty(boolean empty);
    }

    /** A request of a more-menu about files: choose where to move them, or rename the first. */
    public static class FileListEvent<T> {
        public static final int ACTION_CHOOSE_DESTINATION = 1;
        public static final int ACTION_RENAME = 2;
        public int type;
        public List<T> files;
    }

    protected FileAdapter adapter = new FileAdapter();
    public Callback callback;
    protected boolean excludeRecycleBinItems = true;
    protected int selectedPosition;
    private boolean editMode;

    public AbstractFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    protected abstract View createItemView(Context context, T sampleData, ViewGroup parent, int position);

    public abstract String getFileType();

    protected abstract List<T> parseCursor(Cursor cursor);

    protected abstract void bindItemView(View convertView, int position, T data, boolean reloadIcon);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode) {
            T item = adapter.getItem(position);
            item.isChecked = !item.isChecked;
            adapter.notifyDataSetChanged();
        } else {
            openItem(parent, view, position, id);
        }
    }

    protected void openItem(AdapterView<?> parent, View view, int position, long id) {
        FileOpenUtils.openFile(new File(adapter.getItem(position).getPath()), getContext());
    }

    public void reloadItems() {
        List<T> items = new ArrayList<T>();
        Cursor cursor = DownloadUtils.queryCategory(getContext(), getFileType());
        if (cursor != null) {
            items = parseCursor(cursor);
            cursor.close();
        }
        adapter.setData(items);
        callback.setEmpty(items.isEmpty());
    }

    /** Asks, then deletes the files. */
    public void requestDelete(final List<T> items) {
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.bs),
                getContext().getString(R.string.e8));
        dialog.setOkButton(getContext().getString(R.string.bs), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteItems(items);
            }
        });
        dialog.show();
    }

    protected void deleteItems(List<T> data) {
        for (T item : data) {
            FileOperations.deleteFile(item.getPath());
            getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?",
                    new String[]{item.getPath()});
        }
        showItems(data);
        callback.onDataChanged();
    }

    /** Takes deleted files off the list. */
    protected void showItems(List<T> items) {
        List<T> rest = new ArrayList<T>(adapter.data);
        rest.removeAll(items);
        adapter.setData(rest);
        callback.setEmpty(rest.isEmpty());
    }

    protected ArrayList<Uri> toUris(List<T> items) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (T item : items) {
            uris.add(Uri.fromFile(new File(item.getPath())));
        }
        return uris;
    }

    protected String getMimeType() {
        return "*/*";
    }

    public void shareItems(List<T> items) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, toUris(items));
        intent.setType(getMimeType());
        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.i5)));
    }

    public void showMenu(String[] items, AdapterView.OnItemClickListener listener) {
        ListDialog dialog = new ListDialog(getContext());
        dialog.setItemsAndSelect(items, -1);
        dialog.setItemClickListener(listener);
        dialog.show();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (T item : adapter.data) {
            item.setEditing(editMode);
            item.isChecked = false;
        }
        adapter.notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        for (T item : adapter.data) {
            item.isChecked = checked;
        }
        adapter.notifyDataSetChanged();
    }

    public List<T> getCheckedItems() {
        List<T> checked = new ArrayList<T>();
        for (T item : adapter.data) {
            if (item.isChecked) {
                checked.add(item);
            }
        }
        return checked;
    }

    protected class FileAdapter extends BaseAdapter {
        private List<T> data = new ArrayList<T>();

        public void setData(List<T> items) {
            data = items != null ? items : new ArrayList<T>();
            for (T item : data) {
                item.setEditing(editMode);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            T item = data.get(position);
            View view = convertView != null ? convertView : createItemView(getContext(), item, parent, position);
            bindItemView(view, position, item, false);
            return view;
        }
    }
}
