package com.norvara.browser.downcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.bean.BaseFileClass;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.downcenter.savedpage.SavedPageActivity;
import com.norvara.browser.downcenter.view.AbstractFileListView;
import com.norvara.browser.downcenter.view.DocListView;
import com.norvara.browser.downcenter.view.ImageListView;
import com.norvara.browser.downcenter.view.UnknownFileListView;
import com.norvara.browser.downcenter.view.VideoListView;
import com.norvara.browser.utils.DownloadUtils;

import java.util.Arrays;

/**
 * The files of one category of the download center (extra "type"): images by folder, videos, documents,
 * or the plain file list for the others; an edit mode shares or deletes the checked files.
 */
public class FileClassifyDetailActivity extends WheatBaseActivity implements AbstractFileListView.Callback, View.OnClickListener {
    private AbstractFileListView<?> listView;
    private CommonTitleBar titleBar;
    private CommonBottomBar3 bottomBar;
    private View emptyView;
    private String type;

    /** Saved pages have a screen of their own. */
    public static void start(Context context, String category) {
        Class<?> screen = "web_page".equals(category) ? SavedPageActivity.class : FileClassifyDetailActivity.class;
        context.startActivity(new Intent(context, screen).putExtra("type", category));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_classify_detail);
        type = getIntent().getStringExtra("type");
        switch (type) {
            case "image":
                listView = new ImageListView(this);
                break;
            case "video":
                listView = new VideoListView(this);
                break;
            case "doc":
                listView = new DocListView(this);
                break;
            default:
                listView = new UnknownFileListView(this) {
                    @Override
                    public String getFileType() {
                        return type;
                    }
                };
                break;
        }
        listView.callback = this;
        ((FrameLayout) findViewById(R.id.classify_list)).addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = findViewById(R.id.classify_empty);
        titleBar = (CommonTitleBar) findViewById(R.id.e2);
        titleBar.setTitle(getResources().getStringArray(R.array.file_categories)[Arrays.asList(DownloadUtils.CATEGORIES).indexOf(type)]);
        titleBar.setSettingTxt(R.string.d6);
        titleBar.setOnSettingListener(this);
        bottomBar = (CommonBottomBar3) findViewById(R.id.classify_bar);
        bottomBar.getCheckAllBtn().setOnClickListener(this);
        bottomBar.getDeleteBtn().setOnClickListener(this);
        bottomBar.getTvComplete().setText(R.string.i5);
        bottomBar.getTvComplete().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.reloadItems();
    }

    @Override
    public void onBackPressed() {
        if (listView.isEditMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void setEditMode(boolean edit) {
        listView.setEditMode(edit);
        titleBar.setSettingTxt(edit ? R.string.bj : R.string.d6);
        bottomBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        reloadList();
    }

    /** Shows in the edit bar whether all files are checked and whether any is. */
    public void reloadList() {
        int checked = listView.getCheckedItems().size();
        bottomBar.setCheckAll(checked > 0 && checked == listView.getCount());
        bottomBar.setDeleteBtnEnabled(checked > 0);
        bottomBar.getTvComplete().setEnabled(checked > 0);
    }

    @Override
    public void onClick(View v) {
        if (v == bottomBar.getCheckAllBtn()) {
            listView.setAllChecked(listView.getCheckedItems().size() != listView.getCount());
            reloadList();
        } else if (v == bottomBar.getDeleteBtn()) {
            deleteChecked(listView);
        } else if (v == bottomBar.getTvComplete()) {
            shareChecked(listView);
        } else if (listView.isEditMode() || listView.getCount() > 0) {
            setEditMode(!listView.isEditMode());
        }
    }

    private <T extends BaseFileClass> void deleteChecked(AbstractFileListView<T> list) {
        list.requestDelete(list.getCheckedItems());
    }

    private <T extends BaseFileClass> void shareChecked(AbstractFileListView<T> list) {
        list.shareItems(list.getCheckedItems());
    }

    @Override
    public void onDataChanged() {
        DownloadUtils.notifyChanged(type);
        if (listView.isEditMode()) {
            setEditMode(false);
        }
    }

    @Override
    public void setEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
