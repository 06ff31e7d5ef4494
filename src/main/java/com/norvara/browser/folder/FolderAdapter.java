/*
 * Adapts a list of FolderItem models to FileItem rows, giving every row the same FolderCallback so
 * that clicks from any row reach one listener.
 */
package com.norvara.browser.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.base.BaseListAdapter;

public class FolderAdapter extends BaseListAdapter<FolderItem> {

    private FolderCallback listener;

    public FolderAdapter(Context context, FolderCallback callback) {
        super(context);
        listener = callback;
    }

    @Override
    public View createView(Context context, FolderItem model, ViewGroup parent, int viewType) {
        // bindView casts to FileItem, so it relies on the views produced here.
        return new FileItem(context, listener);
    }

    @Override
    public void bindView(View view, int position, FolderItem model) {
        ((FileItem) view).bind(model);
    }
}
