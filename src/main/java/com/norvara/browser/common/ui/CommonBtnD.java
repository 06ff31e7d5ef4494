/*
 * Button variant built on CustomBtn; both constructors set a pressed-state text colour list and
 * its own background.
 */
package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.norvara.browser.R;

public final class CommonBtnD extends CustomBtn {

    public CommonBtnD(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnD(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setTextColor(getResources().getColorStateList(R.color.ed));
        setBackgroundResource(R.drawable.ba);
    }
}
