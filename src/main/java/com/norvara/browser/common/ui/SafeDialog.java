package com.norvara.browser.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs: shows only while its activity is alive and dismisses only while shown.
 */
public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        Activity owner = getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
