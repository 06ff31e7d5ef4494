package com.norvara.browser.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that is not shown once its activity is finishing, so a late show() can't leak a window.
 */
public class SafeDialog extends Dialog {
    private final Context owner;

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        owner = context;
    }

    @Override
    public void show() {
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        super.show();
    }
}
