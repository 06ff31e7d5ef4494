package com.norvara.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;

/**
 * The browser window: opens the URL that it is handed.
 */
public class BrowserActivity extends WheatBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.es);
        webView.setWebViewClient(new WebViewClient());
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra("com.norvara.browser.BrowserActivity.goto");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
