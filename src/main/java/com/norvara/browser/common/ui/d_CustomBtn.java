package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Base of the app's styled buttons.
 */
public class d_CustomBtn extends Button {

    public d_CustomBtn(Context context) {
        super(context);
    }

    public d_CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
