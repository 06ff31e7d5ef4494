package com.norvara.browser.downcenter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.base.BaseListAdapter;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.downcenter.download.DownloadItem;
import com.norvara.browser.downcenter.download.DownloadItemMenu;
import com.norvara.browser.downcenter.download.FileClassifyView;
import com.norvara.browser.downcenter_structure.DownloadCenter;
import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.downcenter_structure.database.DownloadDatabase;
import com.norvara.browser.downcenter_structure.listener.DownloadObserver;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The downloads screen: the file categories (FileClassifyView) over the downloads, which follow the download
 * center. A row's menu offers share, delete, rename and details; the edit mode deletes several rows.
 */
public class DownloadActivity extends WheatBaseActivity implements DownloadObserver, View.OnClickListener {

    /** Posted when a row's check changes in the edit mode. */
    public static class DownloadListChangedEvent {
    }

    DownloadAdapter downloadAdapter;
    private ListView listView;
    private FileClassifyView classifyView;
    private CommonTitleBar titleBar;
    private CommonBottomBar3 bottomBar;
    private View emptyView;
    private DownloadItemInfo menuItem;
    private boolean editMode;

    static class DownloadAdapter extends BaseListAdapter<DownloadItemInfo> {

        DownloadAdapter(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context, DownloadItemInfo item, ViewGroup parent, int position) {
            return new DownloadItem(context);
        }

        @Override
        public void bindView(View view, int position, DownloadItemInfo item) {
            ((DownloadItem) view).bind(item);
        }

        void removeItem(String path) {
            for (Iterator<DownloadItemInfo> it = items.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(path, it.next().mFilePath)) {
                    it.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        DownloadCenter.getInstance().active = getIntent().getBooleanExtra("key_only_wifi_download",
                SettingsManager.getInstance().isOnlyWifiDownload());
        titleBar = (CommonTitleBar) findViewById(R.id.e2);
        titleBar.setSettingTxt(R.string.d6);
        titleBar.setOnSettingListener(this);
        classifyView = (FileClassifyView) findViewById(R.id.download_classify);
        listView = (ListView) findViewById(R.id.download_list);
        emptyView = findViewById(R.id.download_empty);
        bottomBar = (CommonBottomBar3) findViewById(R.id.download_bar);
        bottomBar.getCheckAllBtn().setOnClickListener(this);
        bottomBar.getDeleteBtn().setOnClickListener(this);
        bottomBar.getTvComplete().setOnClickListener(this);
        downloadAdapter = new DownloadAdapter(this);
        listView.setAdapter(downloadAdapter);
        EventBus.getDefault().register(this);
        DownloadCenter.getInstance().addListener(this);
        DownloadCenter.getInstance().hasActiveTasks();
        countFiles(getIntent().getStringArrayListExtra("changed_file_list"));
    }

    /** Counts the files of every category the first time, later of the changed ones. */
    private void countFiles(final List<String> changed) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final boolean all = DownloadUtils.categoryCounts.isEmpty() || changed == null;
                for (String category : all ? Collections.singletonList("all") : changed) {
                    DownloadUtils.notifyChanged(category);
                }
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (all) {
                            classifyView.refreshCounts();
                        } else {
                            classifyView.updateCategories(changed);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        classifyView.refreshCounts();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        DownloadCenter.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bottomBar.getCheckAllBtn()) {
            boolean check = !allChecked();
            for (DownloadItemInfo item : downloadAdapter.getItems()) {
                item.isChecked = check;
            }
            downloadAdapter.notifyDataSetChanged();
            updateSelection();
        } else if (v == bottomBar.getDeleteBtn()) {
            List<DownloadItemInfo> checked = new ArrayList<DownloadItemInfo>();
            for (DownloadItemInfo item : downloadAdapter.getItems()) {
                if (item.isChecked) {
                    checked.add(item);
                }
            }
            confirmDelete(checked);
        } else if (editMode) {
            exitEditMode();
        } else if (!downloadAdapter.isEmpty()) {
            editMode = true;
            for (DownloadItemInfo item : downloadAdapter.getItems()) {
                item.isEditing = true;
                item.isChecked = false;
            }
            downloadAdapter.notifyDataSetChanged();
            titleBar.setSettingTxt(R.string.bj);
            bottomBar.setVisibility(View.VISIBLE);
            updateSelection();
        }
    }

    private boolean allChecked() {
        for (DownloadItemInfo item : downloadAdapter.getItems()) {
            if (!item.isChecked) {
                return false;
            }
        }
        return true;
    }

    public void updateSelection() {
        boolean any = false;
        for (DownloadItemInfo item : downloadAdapter.getItems()) {
            any |= item.isChecked;
        }
        bottomBar.setCheckAll(any && allChecked());
        bottomBar.setDeleteBtnEnabled(any);
    }

    @Subscribe
    public void onDownloadListChanged(DownloadListChangedEvent event) {
        updateSelection();
    }

    public void exitEditMode() {
        editMode = false;
        for (DownloadItemInfo item : downloadAdapter.getItems()) {
            item.isEditing = false;
            item.isChecked = false;
        }
        downloadAdapter.notifyDataSetChanged();
        titleBar.setSettingTxt(R.string.d6);
        bottomBar.setVisibility(View.GONE);
    }

    public void showItemMenu(DownloadItemInfo info) {
        menuItem = info;
        DownloadItemMenu menu = new DownloadItemMenu(this, info, listView);
        menu.applyCompactMode(info.mStatus != DownloadManager.STATUS_SUCCESSFUL);
        menu.toggle();
    }

    /** Shares the file of the row whose menu is open. */
    public void onFirstMenuItemClick() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(menuItem.mFilePath)));
        intent.setType(menuItem.mMediaType != null ? menuItem.mMediaType : "*/*");
        startActivity(Intent.createChooser(intent, getString(R.string.i5)));
    }

    /** Deletes the row whose menu is open. */
    public void onSecondMenuItemClick() {
        confirmDelete(Collections.singletonList(menuItem));
    }

    /** Asks, then removes the downloads and deletes their files. */
    private void confirmDelete(final List<DownloadItemInfo> items) {
        final CommonDialog dialog = new CommonDialog(this, getString(R.string.bs), getString(R.string.e8));
        dialog.setOkButton(getString(R.string.bs), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                long[] ids = new long[items.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = items.get(i).mId;
                    TaskRunner.execute(new DeleteDownloadTask(DownloadActivity.this, items.get(i).mFilePath));
                }
                DownloadCenter.getInstance().cancelDownloads(ids, false);
                exitEditMode();
            }
        });
        dialog.show();
    }

    public void renameItem(final DownloadItemInfo info) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.ct);
        dialog.setContentLayout(R.layout.c1);
        final EditText input = (EditText) dialog.findViewById(R.id.e5);
        final File oldFile = new File(info.mFilePath);
        input.setText(oldFile.getName());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = input.getText().toString().trim();
                File newFile = new File(oldFile.getParent(), newName);
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.getInstance().show(R.string.dg);
                } else if (newFile.exists()) {
                    ToastUtils.getInstance().show(R.string.ce);
                } else {
                    dialog.dismiss();
                    if (!oldFile.renameTo(newFile)) {
                        return;
                    }
                    info.mFilePath = newFile.getPath();
                    DownloadCenter.getInstance().startDownload(info.mId, info.mFilePath, new DownloadDatabase.UpdateCallback() {
                        @Override
                        public void onUpdate(boolean success, long id) {
                        }
                    });
                    downloadAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    // The download center's reports come on its own thread.

    @Override
    public void onListChanged(final ArrayList<DownloadItemInfo> items) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                downloadAdapter.replaceItems(items);
                emptyView.setVisibility(downloadAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemAdded(boolean success, long id, final DownloadItemInfo item) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                item.isEditing = editMode;
                downloadAdapter.getItems().add(0, item);
                downloadAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemsRemoved(boolean success, final long[] ids) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<DownloadItemInfo> it = downloadAdapter.getItems().iterator(); it.hasNext(); ) {
                    long id = it.next().mId;
                    for (long removed : ids) {
                        if (id == removed) {
                            it.remove();
                            break;
                        }
                    }
                }
                downloadAdapter.notifyDataSetChanged();
                emptyView.setVisibility(downloadAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onStatusChanged(long id, final int status, int reason) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                downloadAdapter.notifyDataSetChanged();
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    countFiles(null);
                }
            }
        });
    }

    @Override
    public void onProgressChanged(final long id, final long currentBytes, final long totalBytes, final long speed) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (listView.getChildAt(i) instanceof DownloadItem) {
                        ((DownloadItem) listView.getChildAt(i)).updateProgress(id, currentBytes, totalBytes, speed);
                    }
                }
            }
        });
    }
}
