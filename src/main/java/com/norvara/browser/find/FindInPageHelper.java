package com.norvara.browser.find;

import android.webkit.WebView;

import com.norvara.browser.manager.AppContext;
import com.norvara.browser.tabview.TabWebView;
import com.norvara.browser.view.SearchCallback;

/**
 * Find in page: turns the find bar's queries into the current tab's WebView find calls and reports the matches
 * back to the bar.
 */
public class FindInPageHelper implements SearchCallback, WebView.FindListener {

    /** The find bar, told of the matches. */
    public interface QueryListener {
        void dismissIfShown();

        void updateMatchCount(int currentMatch, int matchCount);
    }

    private QueryListener queryListener;
    private WebView webView;

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    private WebView currentWebView() {
        TabWebView tabWebView = AppContext.getInstance().getCurrentWebView();
        WebView view = tabWebView != null ? tabWebView.getWebViewHolder() : null;
        if (view != webView) {
            if (webView != null) {
                webView.setFindListener(null);
            }
            webView = view;
            if (webView != null) {
                webView.setFindListener(this);
            }
        }
        return webView;
    }

    @Override
    public void onQueryChanged(String query) {
        WebView view = currentWebView();
        if (view == null) {
            return;
        }
        if (query.isEmpty()) {
            view.clearMatches();
        } else {
            view.findAllAsync(query);
        }
    }

    @Override
    public void onCancel() {
        WebView view = currentWebView();
        if (view != null) {
            view.clearMatches();
        }
    }

    @Override
    public void onPrevious() {
        WebView view = currentWebView();
        if (view != null) {
            view.findNext(false);
        }
    }

    @Override
    public void onNext() {
        WebView view = currentWebView();
        if (view != null) {
            view.findNext(true);
        }
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (isDoneCounting && queryListener != null) {
            queryListener.updateMatchCount(numberOfMatches == 0 ? 0 : activeMatchOrdinal + 1, numberOfMatches);
        }
    }
}
