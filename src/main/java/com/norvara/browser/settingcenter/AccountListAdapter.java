package com.norvara.browser.settingcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.BaseListAdapter;
import com.norvara.browser.bean.LoginAccountInfo;
import com.norvara.browser.token.AccountStore;

import java.util.Iterator;
import java.util.List;

/**
 * The saved logins of SavedAccountActivity. In edit mode a tap on a row checks it; the listeners hear whether all
 * rows are checked and whether any is (delete enabled).
 */
public class AccountListAdapter extends BaseListAdapter<LoginAccountInfo> {

    public interface AllCheckedListener {
        void onAllCheckedChanged(boolean allChecked);
    }

    public interface DeleteEnabledListener {
        void onDeleteEnabledChanged(boolean enable);
    }

    private boolean editMode;
    private AllCheckedListener allCheckedListener;
    private DeleteEnabledListener deleteEnabledListener;

    public AccountListAdapter(Context context) {
        super(context);
    }

    /** Shows the given list itself: deleteSelected removes from it. */
    public void setAccounts(List<LoginAccountInfo> accounts) {
        items = accounts;
        notifyDataSetChanged();
    }

    public void setAllCheckedListener(AllCheckedListener listener) {
        allCheckedListener = listener;
    }

    public void setDeleteEnabledListener(DeleteEnabledListener listener) {
        deleteEnabledListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        for (LoginAccountInfo account : items) {
            account.checked = checked;
        }
        onCheckChanged();
    }

    /** Removes the checked logins from the list and from the store. */
    public void deleteSelected() {
        Iterator<LoginAccountInfo> it = items.iterator();
        while (it.hasNext()) {
            LoginAccountInfo account = it.next();
            if (account.checked) {
                AccountStore.getInstance().delete(account.id);
                it.remove();
            }
        }
        onCheckChanged();
    }

    private void onCheckChanged() {
        boolean any = false;
        boolean all = !items.isEmpty();
        for (LoginAccountInfo account : items) {
            any |= account.checked;
            all &= account.checked;
        }
        if (allCheckedListener != null) {
            allCheckedListener.onAllCheckedChanged(all);
        }
        if (deleteEnabledListener != null) {
            deleteEnabledListener.onDeleteEnabledChanged(any);
        }
        notifyDataSetChanged();
    }

    @Override
    public View createView(Context context, LoginAccountInfo account, ViewGroup parent, int position) {
        return LayoutInflater.from(context).inflate(R.layout.account_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, final LoginAccountInfo account) {
        ((TextView) view.findViewById(R.id.account_url)).setText(account.url);
        ((TextView) view.findViewById(R.id.account_user)).setText(account.userName);
        CheckBox check = (CheckBox) view.findViewById(R.id.account_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(account.checked);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    account.checked = !account.checked;
                    onCheckChanged();
                }
            }
        });
        // out of edit mode the row leaves touches to the list, whose long press starts the edit mode
        view.setClickable(editMode);
    }
}
