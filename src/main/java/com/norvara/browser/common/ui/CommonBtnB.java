/*
 * Button variant built on CustomBtn; both constructors apply the same text colour list, drop
 * shadow and background.
 */
package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.norvara.browser.R;

public class CommonBtnB extends CustomBtn {

    public CommonBtnB(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnB(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setTextColor(getResources().getColorStateList(R.color.ec));
        // Shadow radius 3, no horizontal offset, shifted 2 down; the last argument is an ARGB
        // colour int.
        setShadowLayer(3.0F, 0.0F, 2.0F, 637534208);
        setBackgroundResource(R.drawable.b9);
    }
}
