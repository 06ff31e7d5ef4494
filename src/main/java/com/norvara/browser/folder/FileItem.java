/*
 * Shows one folder listing entry as a row. The constructor inflates the row layout into this
 * RelativeLayout, looks up the title, size and icon views, and makes the row its own click
 * listener. bind fills those views from a FolderItem and keeps that item, and onClick hands the
 * item's path and directory flag to the FolderCallback given at construction.
 */
package com.norvara.browser.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.utils.ClickGuard;

public class FileItem extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView sizeView;
    private ImageView iconView;
    private FolderItem entry;

    private FolderCallback listener;

    public FileItem(Context ctx, FolderCallback callback) {
        this(ctx, null, callback);
    }

    public FileItem(Context context, AttributeSet attrs, FolderCallback callback) {
        super(context, attrs);
        listener = callback;
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.cm, this);
        titleView = (TextView) findViewById(R.id.he);
        sizeView = (TextView) findViewById(R.id.tq);
        iconView = (ImageView) findViewById(R.id.tp);

        setOnClickListener(this);
    }

    public void bind(FolderItem model) {
        entry = model;
        titleView.setText(model.title);

        // Directories show itemCount through a format string and one icon; files show a fixed
        // string and a different icon.
        if (model.isDirectory) {
            sizeView.setText(getResources().getString(R.string.e3,model.itemCount));
            iconView.setImageResource(R.drawable.ji);
        } else {
            sizeView.setText(getResources().getString(R.string.aw));
            iconView.setImageResource(R.drawable.jh);
        }
    }

    @Override
    public void onClick(View v) {

        if (ClickGuard.isFastClick()) {
            return;
        }

        // This reads entry, so bind must have run before the row is clicked.
        listener.onFileClick(entry.path, entry.isDirectory);
    }
}
