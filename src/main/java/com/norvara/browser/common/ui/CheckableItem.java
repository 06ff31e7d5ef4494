package com.norvara.browser.common.ui;

import android.view.View;

/**
 * A view with a checked state that reports its changes.
 */
public interface CheckableItem {

    interface OnCheckChangeListener {
        void onCheckChanged(View view, boolean isChecked);
    }
}
