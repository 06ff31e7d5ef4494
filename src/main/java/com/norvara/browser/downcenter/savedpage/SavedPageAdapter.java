/*
 * Feeds SavedPageNode items to SavedPageItem rows and passes the edit-mode flag and bulk check
 * changes down to them.
 */
package com.norvara.browser.downcenter.savedpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.base.BaseListAdapter;

public class SavedPageAdapter extends BaseListAdapter<SavedPageNode> {

    private boolean editMode;
    
    public SavedPageAdapter(Context context) {
        super(context);
    }
    
    @Override
    public View createView(Context context, SavedPageNode type, ViewGroup parent, int position) {
        return new SavedPageItem(context);
    }

    @Override
    public void bindView(View view, int position, SavedPageNode item) {
        SavedPageItem history = (SavedPageItem)view;
        // The flag must be set before bind, because bind reads it to show or hide the checkbox.
        history.editMode = editMode;
        history.bind(item);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    /**
     * Writes the check state directly into every node and then redraws, so rows pick it up on
     * their next bind.
     */
    public void selectAll(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isChecked = checked;
        }
        this.notifyDataSetChanged();
    }
    
}
