/*
 * Variant of CommonBtnB that keeps B's text colour and shadow but swaps the background.
 */
package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.norvara.browser.R;

public final class CommonBtnE extends CommonBtnB {

    public CommonBtnE(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnE(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /**
     * Each class has its own private applyStyle, so no override happens. B's constructor styles
     * first, then this one replaces only the background.
     */
    private void applyStyle() {
        setBackgroundResource(R.drawable.bb);
    }
}
