/*
 * Declares the hooks a page host receives from a WebView: loading progress, page start and finish,
 * errors, HTTP auth requests, redirects, scroll positions, URL changes and request interception.
 * It also declares lifecycle calls (stop, resume, destroy), setters for ad blocking, private mode
 * and a custom view, and registration of LoadCallback and IndexedCallback listeners.
 */
package com.norvara.browser.callbacks;

import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvara.browser.manager.AdBlockConnector;

public interface WebViewEventListener {

    void onProgressChanged(WebView view, int newProgress);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageStarted(WebView view, String url);

    void onPageFinishedWithProgress(WebView view, String url, int newProgress);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    void onUrlChanged(String url);

    void onScrollPosition(WebView view, String scrollUrl, int x, int y);

    void onRedirect(WebView view, String url, boolean privacy, int styleId, int category);

    void onStop();

    void onResume();

    void onDestroy();

    void setAdBlockConnector(AdBlockConnector connector);

    WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl);

    void setPrivateMode(boolean isPrivate);

    void setCustomView(View view);

    void addLoadListener(LoadCallback loadCallback);

    void addIndexedListener(IndexedCallback indexedCallback);

    void removeLoadListener(LoadCallback loadCallback);

    void removeIndexedListener(IndexedCallback indexedCallback);

    /**
     * Takes the platform WebView.FindListener, which receives find-in-page match results.
     */
    void findAll(String find, WebView.FindListener listener);

    WebBackForwardList getBackForwardList();
}
