/*
 * Lists saved login accounts from AccountStore and lets the user select and delete them in an edit
 * mode, and it toggles whether accounts are saved at all. onCreate wires a SettingsManager-backed
 * switch, a bottom bar with delete, check-all and complete buttons, and an AccountListAdapter
 * filled from AccountStore. Edit mode is flipped by updateScreenMetrics, which is reached from a
 * list long-press, the complete button, a click on emptyView, and deleting the last account. The
 * adapter reports back through onAllCheckedChanged and onDeleteEnabledChanged, which keep the
 * bottom bar and allChecked in step.
 */
package com.norvara.browser.settingcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.bean.LoginAccountInfo;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.token.AccountStore;
import com.norvara.browser.view.switchbutton.SwitchButton;

import java.util.List;

/**
 * 保存的账号
 */
public class SavedAccountActivity extends WheatBaseActivity implements AdapterView.OnItemLongClickListener
        , AccountListAdapter.AllCheckedListener, AccountListAdapter.DeleteEnabledListener {

    private String TAG = "SavedAccountActivity";

    private CommonTitleBar titleBar;

    private CommonBottomBar3 bottomBar;

    private AccountStore accountStore;

    private View emptyView;

    /**
     * Starts false; every updateScreenMetrics call flips it.
     */
    private boolean editMode;

    /**
     * Held after loading so that DeleteClickListener can check its size after deleteSelected.
     */
    private List<LoginAccountInfo> accounts;

    private AccountListAdapter adapter;

    /**
     * Tracks the check-all state. The adapter callback sets it, and CheckAllClickListener flips
     * it.
     */
    private boolean allChecked;

    /**
     * 切换编辑模式
     */
    private void updateScreenMetrics() {
        // Entering edit mode shows the bottom bar and hides emptyView; leaving reverses both. Each
        // call clears all selections, so both entering and leaving start with nothing checked.
        editMode = !editMode;
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.setAllChecked(false);
        adapter.setEditMode(editMode);
    }

    @Override
    public void onAllCheckedChanged(boolean allChecked) {
        bottomBar.setCheckAll(allChecked);
        this.allChecked = allChecked;
    }

    @Override
    public void onDeleteEnabledChanged(boolean enable) {
        // Enabled state comes only from the adapter once the screen is set up.
        bottomBar.setDeleteBtnEnabled(enable);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.aa);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);

        titleBar = (CommonTitleBar) findViewById(R.id.e2);

        SwitchButton switchButton = (SwitchButton) findViewById(R.id.jo);
        switchButton.setChecked(SettingsManager.getInstance().isAccountSavingEnabled());
        switchButton.setOnCheckedChangeListener(new AccountSwitchListener());

        //删除_全选_完成
        bottomBar = (CommonBottomBar3) findViewById(R.id.jq);
        // Delete starts disabled until the adapter reports a selection through
        // onDeleteEnabledChanged.
        bottomBar.setDeleteBtnEnabled(false);
        bottomBar.getDeleteBtn().setOnClickListener(new DeleteClickListener());
        bottomBar.getCheckAllBtn().setOnClickListener(new CheckAllClickListener());
        bottomBar.getTvComplete().setOnClickListener(new CompleteClickListener());

        emptyView = findViewById(R.id.jr);
        emptyView.setOnClickListener(new EmptyViewClickListener());

        accountStore = AccountStore.getInstance();
        // init must run before loadAccounts; it is given the application context.
        accountStore.init(getApplicationContext());
        accounts = accountStore.loadAccounts(100, true);
        adapter = new AccountListAdapter(getApplicationContext());
        adapter.setAllCheckedListener(this);
        adapter.setDeleteEnabledListener(this);

        ListView listView = (ListView) findViewById(R.id.jp);
        listView.setOnItemLongClickListener(this);//设置listView子项长按事件

        // The adapter is attached only when accounts were loaded. For a null or empty result the
        // list gets no adapter and emptyView is hidden.
        if (accounts != null && accounts.size() > 0) {
            adapter.setAccounts(accounts);
            listView.setAdapter(adapter);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long-press enters edit mode only when it is not already on, then performs a click on
        // the pressed row. Returning false leaves the event unconsumed.
        if (!editMode) {
            updateScreenMetrics();
            view.performClick();
        }
        return false;
    }

    class AccountSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SettingsManager.getInstance().setAccountSavingEnabled(isChecked);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Deletion runs only in edit mode. If accounts is empty afterwards, edit mode is left
            // and emptyView is hidden again, because leaving edit mode had just made it visible.
            if (editMode) {
                adapter.deleteSelected();
                if (accounts != null && accounts.size() == 0) {
                    updateScreenMetrics();
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    class CheckAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (editMode) {
                // The flag is flipped first and then pushed to both the bar and the adapter. For
                // example, false becomes true and both are told to check all.
                allChecked = !allChecked;
                bottomBar.setCheckAll(allChecked);
                adapter.setAllChecked(allChecked);
            }
        }
    }

    class CompleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles edit mode rather than only leaving it.
            updateScreenMetrics();
        }
    }


    class EmptyViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles edit mode like the complete button does; emptyView is visible only outside
            // edit mode after accounts load.
            updateScreenMetrics();
        }
    }
}
