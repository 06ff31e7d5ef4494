/*
 * Shows stored system news, newest first, and lets the user select entries to mark as read or
 * delete. onCreate clears the unseen-news flag, wires the views and adapter, and posts
 * LoadNewsRunnable to TaskRunner's work handler. That runnable reports back to MessageHandler,
 * which either fills the adapter or shows the empty view. The title bar's setting button switches
 * edit mode, which shows the bottom bar. Adapter selection callbacks enable the batch buttons only
 * while editMode is true. Delete and mark-read run through the adapter, and their callbacks reset
 * the views or leave edit mode.
 */
package com.norvara.browser.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SystemNewsDao;
import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;

import java.sql.SQLException;
import java.util.List;

public class SystemNewsListActivity extends WheatBaseActivity implements SystemNewsAdapter.SelectionListener, SystemNewsAdapter.EditStateListener, SystemNewsAdapter.SelectAllListener {

    private ListView newsList;
    private SystemNewsAdapter adapter;
    private CommonTitleBar titleBar;
    private RelativeLayout emptyView;
    /**
     * True while the bottom action bar is shown and adapter rows are selectable. Only
     * toggleEditMode flips it.
     */
    private boolean editMode;
    private RelativeLayout bottomBar;
    private TextView selectAllLabel;
    private CommonCheckBox1 selectAllCheckBox;
    private TextView markReadButton;
    private TextView deleteButton;
    private TextView editButton;
    /**
     * Built with the no-argument Handler constructor during field initialization, so it binds to
     * the looper of the thread creating the activity. The load results are delivered to that
     * looper.
     */
    private Handler handler = new MessageHandler(this);

    // what: 1 = news loaded, 0 = no news, -1 = load failed
    class MessageHandler extends Handler {
        final SystemNewsListActivity activity;

        MessageHandler(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 and -1 give the same screen: the list is hidden, the empty view is shown,
            // and editing stays disabled. Code 1 leaves visibility untouched and only fills the
            // adapter.
            switch (msg.what) {
                case 0:
                    activity.editButton.setEnabled(false);
                    activity.newsList.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // This cast holds because LoadNewsRunnable puts the list in obj only when it
                    // sends code 1.
                    List<SystemNews> sysNewsList = (List<SystemNews>) msg.obj;
                    activity.adapter.setNews(sysNewsList);
                    activity.editButton.setEnabled(true);
                    break;
                case -1:
                    activity.editButton.setEnabled(false);
                    activity.newsList.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    class LoadNewsRunnable implements Runnable {
        final SystemNewsListActivity activity;

        LoadNewsRunnable(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                List<SystemNews> sysNewsList = activity.loadNewsFromDb();
                // A null result and an empty list both go to code 0, so the handler never receives
                // an empty list under code 1.
                if (sysNewsList != null && sysNewsList.size() > 0) {
                    Message msg = activity.handler.obtainMessage(1);
                    msg.obj = sysNewsList;
                    msg.sendToTarget();
                } else {
                    Message msg = activity.handler.obtainMessage(0);
                    msg.obj = sysNewsList;
                    msg.sendToTarget();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Message msg = activity.handler.obtainMessage(-1);
                // The exception is attached to the message, but the handler's -1 branch does not
                // read obj.
                msg.obj = e;
                msg.sendToTarget();
            }
        }
    }

    class EditToggleClickListener implements View.OnClickListener {
        final SystemNewsListActivity activity;

        EditToggleClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.toggleEditMode();
        }
    }

    class SelectAllLabelClickListener implements View.OnClickListener {
        final SystemNewsListActivity activity;

        SelectAllLabelClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Clicking the label is forwarded as a click on the checkbox, so it runs
            // CheckBoxClickListener exactly as a tap on the box would.
            activity.selectAllCheckBox.performClick();
        }
    }

    @Override
    public void onSelectAllChanged(boolean selected) {
        // Outside edit mode the checkbox and buttons are left alone, even if the adapter reports a
        // change.
        if (editMode) {
            selectAllCheckBox.setChecked(selected);
            markReadButton.setEnabled(selected);
            deleteButton.setEnabled(selected);
        }
    }

    @Override
    public void onItemSelectionChanged(boolean anySelected) {
        if (editMode) {
            markReadButton.setEnabled(anySelected);
            deleteButton.setEnabled(anySelected);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the list counts as seeing the news, so the flag raised by the messaging service
        // is cleared here before anything loads.
        SettingsManager.getInstance().setHasNewSystemNews(false);
        setContentView(R.layout.ax);
        newsList = (ListView) findViewById(R.id.nu);
        titleBar = (CommonTitleBar) findViewById(R.id.e2);
        editButton = (TextView) titleBar.findViewById(R.id.pt);
        // Edit stays disabled until MessageHandler receives code 1, so edit mode cannot start on
        // an empty or failed list.
        editButton.setEnabled(false);
        titleBar.setSettingTxt(R.string.d6);
        titleBar.setOnSettingListener(new EditToggleClickListener(this));
        bottomBar = (RelativeLayout) findViewById(R.id.jq);
        bottomBar.setVisibility(View.GONE);
        emptyView = (RelativeLayout) findViewById(R.id.nt);
        selectAllLabel = (TextView) findViewById(R.id.nq);
        selectAllLabel.setOnClickListener(new SelectAllLabelClickListener(this));
        selectAllCheckBox = (CommonCheckBox1) findViewById(R.id.np);
        selectAllCheckBox.setOnClickListener(new CheckBoxClickListener(this));
        markReadButton = (TextView) findViewById(R.id.ns);
        markReadButton.setOnClickListener(new BatchActionClickListener(this));
        deleteButton = (TextView) findViewById(R.id.nr);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        adapter = new SystemNewsAdapter(getApplicationContext());
        adapter.setSelectionListener(this);
        adapter.setEditStateListener(this);
        adapter.setSelectAllListener(this);
        newsList.setAdapter(adapter);
        // The database query runs from the work handler rather than inline here. The adapter must
        // already be attached, because the result goes straight into it through the handler.
        TaskRunner.getWorkHandler().post(new LoadNewsRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a load result that arrives late from touching views
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void postResetViews() {
        TaskRunner.getMainHandler().post(new ResetViewsRunnable(this));
    }

    private List<SystemNews> loadNewsFromDb() throws SQLException {
        SystemNewsDao systemNewsDao = SystemNewsDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext()));
        return systemNewsDao.findAllNewestFirst();
    }

    /**
     * Leaving edit mode re-enables edit only if rows remain. It clears every selection and
     * unchecks select-all. markReadButton is not reset on this path. The adapter is told the new
     * mode last, after the surrounding views have been updated.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            titleBar.setSettingTxt(R.string.bj);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setSettingTxt(R.string.d6);
            editButton.setEnabled(adapter.getCount() != 0);
            bottomBar.setVisibility(View.GONE);
            adapter.setAllSelected(false);
            selectAllCheckBox.setChecked(false);
            deleteButton.setEnabled(false);
        }
        adapter.setEditMode(editMode);
    }

    class ResetViewsRunnable implements Runnable {

        final SystemNewsListActivity activity;

        ResetViewsRunnable(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The rows are redrawn first, then both batch buttons are disabled and select-all is
            // unchecked, because the adapter's selections are treated as spent after a batch
            // action.
            activity.adapter.notifyDataSetChanged();
            activity.markReadButton.setEnabled(false);
            activity.selectAllCheckBox.setChecked(false);
            activity.deleteButton.setEnabled(false);
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        final SystemNewsListActivity activity;

        DeleteClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The button is disabled before the edit-mode check, so a click outside edit mode
            // still leaves it disabled.
            activity.deleteButton.setEnabled(false);
            if (!activity.editMode) {
                return;
            }
            activity.adapter.deleteSelected(new DeleteCallback(this));
        }

        class DeleteCallback implements SystemNewsAdapter.DeleteOperationListener {
            final DeleteClickListener owner;

            DeleteCallback(DeleteClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onComplete() {
                // A successful delete resets the views only when the list ends up empty. If rows
                // remain, the delete button stays disabled until a selection callback enables it
                // again.
                if (owner.activity.adapter.getCount() == 0) {
                    TaskRunner.post(new RefreshAfterDeleteRunnable(this));
                }
            }

            @Override
            public void onFailure(SQLException e) {
                // A failed delete resets the buttons but stays in edit mode.
                owner.activity.postResetViews();
            }

            class RefreshAfterDeleteRunnable implements Runnable {

                final DeleteCallback callback;

                RefreshAfterDeleteRunnable(DeleteCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    // Deleting only starts in edit mode, so this toggle normally leaves it. With a
                    // count of 0, toggleEditMode also disables the edit button, for example after
                    // deleting the last remaining item.
                    callback.owner.activity.toggleEditMode();
                    callback.owner.activity.adapter.notifyDataSetChanged();
                    callback.owner.activity.markReadButton.setEnabled(false);
                    callback.owner.activity.selectAllCheckBox.setChecked(false);
                    callback.owner.activity.deleteButton.setEnabled(false);
                }
            }
        }
    }

    class BatchActionClickListener implements View.OnClickListener {
        final SystemNewsListActivity activity;

        BatchActionClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The button is disabled at once, and ResetViewsRunnable keeps it disabled whatever
            // the outcome.
            activity.markReadButton.setEnabled(false);
            activity.adapter.markSelectedRead(new BatchActionCallback(this));
        }

        /**
         * This reuses the adapter's delete listener interface. Success and failure both end in the
         * same view reset.
         */
        class BatchActionCallback implements SystemNewsAdapter.DeleteOperationListener {
            final BatchActionClickListener owner;

            BatchActionCallback(BatchActionClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onComplete() {
                owner.activity.postResetViews();
            }

            @Override
            public void onFailure(SQLException e) {
                owner.activity.postResetViews();
            }
        }
    }

    class CheckBoxClickListener implements View.OnClickListener {
        final SystemNewsListActivity activity;

        CheckBoxClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The checkbox is flipped by hand before the adapter inverts every row's selection, so
            // the box and the rows move together.
            activity.selectAllCheckBox.toggle();
            activity.adapter.toggleAll();
        }
    }
}
