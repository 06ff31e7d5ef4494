package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Base of the app's styled buttons.
 */
public class CustomBtn extends Button {

    public CustomBtn(Context context) {
        super(context);
    }

    public CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
