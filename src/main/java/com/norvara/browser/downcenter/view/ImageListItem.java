/*
 * Builds one image-folder row with a cover picture, the folder name, an image count and an
 * edit-mode checkbox. initViews inflates the layout, sets 4dp vertical padding and a fixed 69dp
 * row height, then wires the checkbox. bindData loads the cover from the folder's image path with
 * Glide, center-cropped, and syncs the checkbox with the folder's isChecked flag. Toggling the
 * checkbox writes back into that flag and reloads FileClassifyDetailActivity when it hosts the
 * row.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvara.browser.R;
import com.norvara.browser.bean.ImageFolderInfo;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.downcenter.FileClassifyDetailActivity;
import com.norvara.browser.utils.DensityUtils;

import java.io.File;

public class ImageListItem extends RelativeLayout {
    private CommonCheckBox1 checkBox;

    private ImageView coverView;
    private TextView nameView;
    private TextView countView;
    private ImageFolderInfo folderInfo;

    public ImageListItem(Context context) {
        this(context, null);
    }

    public ImageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.en, this);
        setPadding(0, 
                DensityUtils.dpToPx(getContext(), 4.0F), 0,
                DensityUtils.dpToPx(getContext(), 4.0F));
        // The row sets its own list-item layout params, fixing its height at 69dp converted to
        // pixels whatever its content.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 69.0F)));
        checkBox = (CommonCheckBox1) findViewById(R.id.o8);
        coverView = (ImageView) findViewById(R.id.a11);
        nameView = (TextView) findViewById(R.id.a12);
        countView = (TextView) findViewById(R.id.a13);
        setListeners();
    }

    private void setListeners() {
        checkBox.setOnCheckedChangedListener(new ImageCheckListener(this));
    }

    public void bindData(ImageFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
        // Glide loads the cover asynchronously from the file at getImagePath and center-crops it
        // into coverView.
        Glide.with(getContext()).load(new File(folderInfo.getImagePath())).centerCrop().into(coverView);
        nameView.setText(folderInfo.getName());
        // getImageCount is passed as the format argument of the count string resource.
        countView.setText(getResources().getString(R.string.jk, folderInfo.getImageCount()));
        // Both checkbox states are set explicitly in edit mode so a reused row shows this folder's
        // selection, not a previous one.
        if (folderInfo.isEditing()) {
            checkBox.setVisibility(VISIBLE);
            if(folderInfo.isChecked) {
                checkBox.setChecked(true);
            }  else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    class ImageCheckListener implements CheckableItem.OnCheckChangeListener {

        final ImageListItem owner;

        ImageCheckListener(ImageListItem owner) {
            this.owner = owner;
        }

        @Override
        public void onCheckChanged(View v, boolean checked) {
            // Needs a prior bindData call, since folderInfo is null until then.
            owner.folderInfo.isChecked = checked;
            if (owner.getContext() instanceof FileClassifyDetailActivity){
                ((FileClassifyDetailActivity)owner.getContext()).reloadList();
            }
        }
    }
}
