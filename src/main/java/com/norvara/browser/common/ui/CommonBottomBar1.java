package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Base of the dialogs' bottom button bars: a subclass inflates its buttons in initViews().
 */
public abstract class CommonBottomBar1 extends FrameLayout {

    protected Button[] buttons;

    public CommonBottomBar1(Context context) {
        super(context);
    }

    public CommonBottomBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initViews();
}
