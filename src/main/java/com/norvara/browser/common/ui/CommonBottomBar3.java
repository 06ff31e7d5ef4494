package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.norvara.browser.R;

/**
 * Bottom bar of the edit mode of a list: select all (or none), delete, and done.
 */
public class CommonBottomBar3 extends CommonBottomBar1 {

    public CommonBottomBar3(Context context) {
        super(context);
        initViews();
    }

    public CommonBottomBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.common_bottom_bar3, this);
        buttons = new Button[]{(Button) findViewById(R.id.nq), (Button) findViewById(R.id.nr),
                (Button) findViewById(R.id.bar_complete)};
    }

    public TextView getCheckAllBtn() {
        return buttons[0];
    }

    public TextView getDeleteBtn() {
        return buttons[1];
    }

    public TextView getTvComplete() {
        return buttons[2];
    }

    public void setDeleteBtnEnabled(boolean enabled) {
        buttons[1].setEnabled(enabled);
    }

    /** Shows whether all are selected: the button then offers to select none. */
    public void setCheckAll(boolean allChecked) {
        buttons[0].setText(allChecked ? R.string.bar_select_none : R.string.bar_select_all);
    }
}
