/*
 * Adapts a list of BookmarkEntry objects to BookmarkItem row views and keeps a checked flag on
 * each entry for edit mode. createView inflates a row, and bindView fills it with the list view,
 * its position, the click and edit-state callbacks, the entry and the current edit mode.
 * setEditMode, checkItem and checkAll change flags on the shared items list and then redraw.
 */
package com.norvara.browser.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.base.BaseListAdapter;
import com.norvara.browser.callbacks.EditStateObserver;

public class BookmarkAdapter extends BaseListAdapter<BookmarkEntry> {

    private ListView listView;
    private BookmarkSelectionListener clickListener;
    private EditStateObserver editStateObserver;
    private boolean editMode = false;

    public BookmarkAdapter(Context context, ListView listView, BookmarkSelectionListener clickListener,
            EditStateObserver editStateObserver) {
        super(context);
        this.listView = listView;
        this.clickListener = clickListener;
        this.editStateObserver = editStateObserver;
    }

    @Override
    public View createView(Context context, BookmarkEntry entry, ViewGroup parent, int position) {
        // The layout's root must be a BookmarkItem or this cast fails. No parent is passed, so the
        // row is inflated without being attached.
        return (BookmarkItem) LayoutInflater.from(context).inflate(R.layout.cs, null);
    }

    @Override
    public void bindView(View convertView, int position, BookmarkEntry entry) {
        BookmarkItem bookmarkItem = (BookmarkItem) convertView;
        bookmarkItem.setTheListViewAndTheInt(listView, position);
        bookmarkItem.setClickDelegate(clickListener);
        bookmarkItem.setEditStateObserver(editStateObserver);
        bookmarkItem.bind(entry);
        bookmarkItem.setIsEditState(editMode);
    }

    /**
     * Every switch of mode, on or off, clears all check flags, so no selection carries over
     * between modes.
     */
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        checkAll(false);
        notifyDataSetChanged();
    }

    public void checkItem(int position) {
        items.get(position).checked = true;
        notifyDataSetChanged();
    }

    public void checkAll(boolean isChecked) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checked = isChecked;
        }
        notifyDataSetChanged();
    }
}
