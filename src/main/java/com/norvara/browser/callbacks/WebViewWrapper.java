package com.norvara.browser.callbacks;

import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Map;

public interface WebViewWrapper {


    // Notify the host that the current page loading progress.
    void setProgress(int progress);

    // Add new javascript code interface to the webview.
    void addJavascriptInterface(Object object, String name);

    // Set the web view client.
    void setWebViewClient(WebViewClient client);

    // Add a new web chrome client to webview.
    void setWebChromeClient(WebChromeClient client);

    // Add a download listener for downloading links.
    void setDownloadListener(DownloadListener downloadListener);

    void downloadFile(String url, String mineType, String contentDisposition, String contentLength, String path);

    // Stops the current load.
    void stopLoading();

    // Loads the given URL so that it can be viewed later.
    void loadUrl(String url);

    // Loads the given URL with some additional HTTP headers.
    void loadUrlWithHeaders(String url, Map<String, String> headers);

    /*
     * Asynchronously evaluates Javascript in the context of the currently displayed page. If non-null, |resultCallback| will be invoked with any result returned from that execution. This method must be called on the UI thread and the callback will be made on the UI thread.
     */
    void evaluateJavascript(String script, boolean ignored, ValueCallback<String> resultCallback);

    // Sets whether the WEBVIEW should cache navigation caches.
    void setCacheEnabled(boolean enable);

    // Clear webview cache.
    void clearCache();

    void clearHistory();

    // Gets a reference to this WEBVIEW rendering and input delivery.
    View getView();

    WebSettings getSettings();

    // Gets the progress hint of the page. 100 for fully.
    int getProgress();

    boolean isPrivate();

    // Return current page scale size.
    float getScale();

    // Return the user agent string.
    String getUserAgent();

    String getUrl();

    // Gets the page title for the current page.
    String getTitle();

    boolean canGoForward();

    // Whether the current page is loading.
    boolean isLoading();

    void reload();

    /*
     * Notifies webview that the current visibility of WEBVIEW, should be called from the visible activity's onPause().
     */
    void onPauseView();

    // Notifies webview that the current visibility of webview, should be called from the visible activity's onResume().
    void onResumeView();

    // Webview global cleanup.
    void destroy();
}
