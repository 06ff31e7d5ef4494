/*
 * Shows the saved pages returned by SavedPageLoader in a list and lets the user switch into an
 * edit mode to check pages and delete them. onCreate leads to initUi, which finds the views, loads
 * the data and then binds listeners. While edit mode is on, the bottom bar is visible and the
 * adapter shows checkboxes. Each row's checkbox writes its state into its SavedPageNode and calls
 * back into updateScreenMetrics and updateDeleteButton. Confirmed deletions go through
 * SavedPageLoader.deleteSavedPage, after which the whole list is reloaded.
 */
package com.norvara.browser.downcenter.savedpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedPageActivity extends WheatBaseActivity implements View.OnClickListener {
    
    private ListView listView;
    private TextView editButton;
    private CommonBottomBar3 bottomBar;
    private TextView checkAllButton;
    private TextView deleteButton;
    private CommonTitleBar titleBar;
    private SavedPageAdapter adapter;
    private View emptyView;
    /**
     * The list returned by the last loadData call; isAllChecked reads this list, while hasChecked
     * and deleteChecked read the adapter's items.
     */
    private List<SavedPageNode> nodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);
        initUi();
    }

    // init and find the Ui
    private void initUi() {

        // findViews must run first because loadData and setEditMode use listView, editButton,
        // emptyView and bottomBar.
        findViews();
        loadData();
        bindListeners();
    }

    
    private void findViews() {
        listView = (ListView)findViewById(R.id.ju);
        titleBar = (CommonTitleBar)findViewById(R.id.e2);
        titleBar.setSettingVisible(true);
        titleBar.setSettingTxt(R.string.d6);
        // Title bar button clicks reach onClick, including the one with id hy that closes the
        // screen.
        titleBar.setOnButtonListener(this);
        editButton = (TextView)titleBar.findViewById(R.id.pt);
        bottomBar = (CommonBottomBar3)findViewById(R.id.jv);
        checkAllButton = bottomBar.getCheckAllBtn();
        checkAllButton.setText(R.string.b3);
        deleteButton = bottomBar.getDeleteBtn();
        deleteButton.setText(R.string.bs);
        emptyView = findViewById(R.id.jw);
    }
    
    private void bindListeners() {
        editButton.setOnClickListener(this);
        checkAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    

    private void loadData() {
        adapter = new SavedPageAdapter(this);
        listView.setAdapter(adapter);
        nodes = SavedPageLoader.loadSavedPages(this);
        adapter.replaceItems(nodes);
        // With no saved pages, the edit button is disabled so edit mode can only be reached
        // through a row's long click.
        if (nodes.size() == 0) {
            editButton.setEnabled(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            editButton.setEnabled(true);
            emptyView.setVisibility(View.GONE);
        }
        // Every reload, including the one after a deletion, leaves edit mode and clears all
        // checks.
        this.setEditMode(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hy:
                finish();
                break;
            case R.id.pt:
                // The bottom bar's visibility stands for the current mode, so a click while it is
                // shown leaves edit mode, and a click while it is hidden enters edit mode.
                this.setEditMode(!this.bottomBar.isShown());
                break;
            case R.id.nq:
                this.toggleCheckAll();
                break;
            case R.id.nr:
                this.deleteChecked();
                break;
        }
    }
    
    /**
     * Stops at the first unchecked node and returns true for an empty list; for nodes checked,
     * unchecked, checked it returns false after the second.
     */
    private boolean isAllChecked() {
        boolean result = true;
        for (int i = 0; i < nodes.size(); i++) {
            result = nodes.get(i).isChecked;
            if (!result) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Stops at the first checked item; returns false when nothing is checked or the list is empty.
     */
    private boolean hasChecked() {
        boolean result = false;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            result = adapter.getItems().get(i).isChecked;
            if (result) {
                break;
            }
        }
        return result;
    }
    
    private void deleteChecked() {
        final List<File> files = new ArrayList<File>();
        // With nothing checked, a toast is shown and no dialog opens.
        if (hasChecked()) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItems().get(i).isChecked) {
                    files.add(adapter.getItems().get(i).file);
                }
            }
            confirmDelete(files);
        } else {
            ToastUtils.getInstance().show(R.string.bv);
        }
    }
    
    /**
     * Files are deleted only through the OK button, and cancelling leaves everything unchanged.
     */
    private void confirmDelete(final List<File> files) {
        final CommonDialog dialog = new CommonDialog(this, getString(R.string.iw),
                getString(R.string.fz));
        dialog.setCancelButton(getString(R.string.b0), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(getString(R.string.g4), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (File file : files) {
                    SavedPageLoader.deleteSavedPage(file);
                }
                // Rebuilds the adapter from what SavedPageLoader now finds, so the removed pages
                // drop out of the list.
                loadData();
            }
        });
        dialog.show();
    }
    
    /**
     * Called by a row after each check change, so the bottom bar's check-all state follows the
     * nodes.
     */
    public void updateScreenMetrics() {
        boolean checkedAll = this.isAllChecked();
        if (checkedAll) {
            bottomBar.setCheckAll(true);
        } else {
            bottomBar.setCheckAll(false);
        }
    }
    
    
    public void setEditMode(boolean edit) {
        if (edit) {
            bottomBar.setVisibility(View.VISIBLE);
            editButton.setText(R.string.bj);
        } else {
            bottomBar.setVisibility(View.GONE);
            editButton.setText(R.string.d6);
        }
        adapter.setEditMode(edit);
        // Switching mode in either direction unchecks every item and disables delete.
        selectAll(false);
    }
    
    
    public void updateDeleteButton() {
        if (hasChecked()) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }
    
    
    /**
     * If every node is already checked (also true for an empty list), all are unchecked and the
     * label is reset; otherwise all are checked.
     */
    public void toggleCheckAll() {
        boolean checkedAll = false;
        if (!this.isAllChecked()) {
            checkedAll = true;
        }
        if (!checkedAll) {
            checkAllButton.setText(R.string.b3);
        }
        selectAll(checkedAll);
    }
    
    private void selectAll(boolean selected) {
        adapter.selectAll(selected);
        // Delete is enabled whenever items are selected, without counting them.
        if (selected) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Applies this screen's exit animation after finish.
        overridePendingTransition(R.anim.a7, R.anim.a5);
    }
}
