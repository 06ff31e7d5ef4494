package com.norvara.browser.downcenter.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.selection.SelectionController;

/**
 * The operation bar of a file list's edit mode: select all (or none), delete, share, more (the list's action
 * menu) and cancel. open() shows it and starts the list's edit mode; close() ends it, and the list hides the bar.
 */
public class FileDetailOperateView extends LinearLayout implements View.OnClickListener {
    private SelectionController.SelectionCallback listener;
    private TextView checkAllView;
    private View deleteView;
    private View shareView;
    private View moreView;

    public FileDetailOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.file_operate_bar, this);
        checkAllView = (TextView) findViewById(R.id.operate_check_all);
        deleteView = findViewById(R.id.operate_delete);
        shareView = findViewById(R.id.operate_share);
        moreView = findViewById(R.id.operate_more);
        for (View view : new View[]{checkAllView, deleteView, shareView, moreView, findViewById(R.id.operate_cancel)}) {
            view.setOnClickListener(this);
        }
    }

    public void setOperateListener(SelectionController.SelectionCallback listener) {
        this.listener = listener;
    }

    public void open(String category) {
        setVisibility(VISIBLE);
        listener.enterEditMode();
        refreshState(category);
    }

    public void close() {
        listener.exitEditMode();
    }

    public boolean isOperating() {
        return getVisibility() == VISIBLE;
    }

    /** Enables the actions when something is checked; select all turns to select none when all are. */
    public void refreshState(String category) {
        int checked = listener.getCheckedCount();
        boolean all = checked > 0 && checked == listener.getDataCount();
        checkAllView.setText(all ? R.string.bar_select_none : R.string.bar_select_all);
        deleteView.setEnabled(checked > 0);
        shareView.setEnabled(checked > 0);
        moreView.setEnabled(checked > 0);
    }

    public View getViewMore() {
        return moreView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_check_all:
                int checked = listener.getCheckedCount();
                listener.setAllChecked(checked == 0 || checked != listener.getDataCount());
                refreshState(null);
                break;
            case R.id.operate_delete:
                listener.onDeleteSelected();
                break;
            case R.id.operate_share:
                listener.onShareSelected();
                break;
            case R.id.operate_more:
                listener.showActionMenu();
                break;
            case R.id.operate_cancel:
                listener.onEditCanceled();
                break;
        }
    }
}
