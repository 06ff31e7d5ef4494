package com.norvara.browser.listener;

import android.view.View;

/**
 * Told when a tab's web view is shown, and of its load progress.
 */
public interface ProgressListener {

    void onWebViewShown(View view);

    void onProgressChanged(int tabIndex, int progress);
}
