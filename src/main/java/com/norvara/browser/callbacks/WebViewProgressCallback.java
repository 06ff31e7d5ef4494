package com.norvara.browser.callbacks;

import android.webkit.WebView;

public interface WebViewProgressCallback {

    /**
     * Dispatch the latest webview progress.
     *
     * @param view     host view
     * @param progress newest page loading progress
     */
    void onProgress(WebView view, int progress);
}
