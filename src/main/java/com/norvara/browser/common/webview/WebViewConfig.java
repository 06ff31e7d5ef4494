package com.norvara.browser.common.webview;

/**
 * How a tab's web view is set up: without images, and without trace (no cache, cookies or form data kept).
 */
public class WebViewConfig {
    public final boolean noImage;
    public final boolean noTrace;

    public WebViewConfig(boolean noImage, boolean noTrace) {
        this.noImage = noImage;
        this.noTrace = noTrace;
    }
}
