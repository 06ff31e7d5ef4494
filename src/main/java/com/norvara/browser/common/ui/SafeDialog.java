package com.norvara.browser.common.ui;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's dialogs, with a theme. */
public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }
}
