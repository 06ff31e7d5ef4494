package com.norvara.browser.tabview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvara.browser.callbacks.CheckChangeCallback;
import com.norvara.browser.callbacks.FullscreenVideoHandler;
import com.norvara.browser.callbacks.LoadCallback;
import com.norvara.browser.callbacks.RecordCallback;
import com.norvara.browser.callbacks.WebViewWrapper;
import com.norvara.browser.common.webview.WebViewConfig;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.filechooser.FileChooser;
import com.norvara.browser.interfaces.EdgeSlideCallback;
import com.norvara.browser.listener.CloseListener;
import com.norvara.browser.listener.ProgressListener;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.ListenerRegistry;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.StatsReporter;
import com.norvara.browser.model.SiteIconCache;
import com.norvara.browser.safe.ssl.SslErrorManager;
import com.norvara.browser.settingcenter.FeedBackBridge;
import com.norvara.browser.service.IAdBlockService;
import com.norvara.browser.ytbdownload.BitmapCallback;

import java.io.ByteArrayInputStream;
import java.util.Map;

/**
 * A tab's web view: loads pages, and hands page events, downloads, long presses, SSL errors, full-screen video
 * and edge swipes to the handlers that the tab is given.
 */
public class TabWebView {
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.124 Safari/537.36";

    /** Told when a page of the tab has finished loading. */
    public interface Callback {
        void onPageFinished(TabPage tab, String url);
    }

    private final TabPage tab;
    private Holder holder;
    private ProgressListener progressListener;
    private LoadCallback uiController;
    private CheckChangeCallback tabListener;
    private EdgeSlideCallback slideHandler;
    private Callback callback;
    private CloseListener closeListener;
    private FileChooser fileChooser;
    private String title;
    private float startX;
    private float startY;

    public TabWebView(TabPage tab) {
        this.tab = tab;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void init(ProgressListener progressListener, LoadCallback uiController, Activity activity, WebViewConfig config,
                     View.OnLongClickListener longClickListener, CheckChangeCallback tabListener,
                     EdgeSlideCallback touchHandler, Callback callback, EdgeSlideCallback swipeController,
                     final RecordCallback downloadHandler, CloseListener closeListener) {
        this.progressListener = progressListener;
        this.uiController = uiController;
        this.tabListener = tabListener;
        this.slideHandler = touchHandler != null ? touchHandler : swipeController;
        this.callback = callback;
        this.closeListener = closeListener;
        holder = new Holder(activity, downloadHandler);
        holder.setId(View.generateViewId());
        WebSettings settings = holder.getSettings();
        settings.setJavaScriptEnabled(true);
        holder.addJavascriptInterface(new FeedBackBridge(activity), "feedBack");
        settings.setDomStorageEnabled(true);
        setNoImage(config.noImage);
        if (config.noTrace) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSaveFormData(false);
        }
        if (SettingsManager.getInstance().getUserAgentType() == 1) {
            setDesktopMode(true);
        }
        holder.setOnLongClickListener(longClickListener);
        holder.setDownloadListener(holder);
        holder.setWebViewClient(new PageClient());
        holder.setWebChromeClient(new ChromeClient());
        holder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleEdgeSwipe(event);
                return false;
            }
        });
    }

    /** Edge swipe: from the left edge previews back, from the right edge previews forward. */
    private void handleEdgeSwipe(MotionEvent event) {
        if (slideHandler == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                slideHandler.resetEdgeViews();
                startX = event.getX();
                startY = event.getY();
                slideHandler.onSlideStart(startX, startY);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - startX;
                boolean horizontal = Math.abs(deltaX) > AppConstants.swipeThreshold
                        && Math.abs(deltaX) > Math.abs(event.getY() - startY);
                boolean fullMode = SettingsManager.getInstance().getSwipeGestureMode() == 2;
                if (horizontal && deltaX > 0 && (fullMode || startX < AppConstants.edgeWidth) && canNavigateBack()) {
                    slideHandler.previewLeftSlide(deltaX);
                } else if (horizontal && deltaX < 0 && (fullMode || holder.getWidth() - startX < AppConstants.edgeWidth)
                        && holder.canGoForward()) {
                    slideHandler.previewRightSlide(-deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
                slideHandler.onSlideEnd(event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")
                    || url.startsWith("about:") || url.startsWith("javascript:")) {
                return false;
            }
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            holder.setProgress(0);
            title = null;
            tabListener.onCheckChanged(tab.getTabIndex(), false);
            uiController.onLoaded(url, 0, false, null);
            StatsReporter.injectOnLoad(view, url);
            StatsReporter.injectScripts(view);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            StatsReporter.injectOnNavigate(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            holder.setProgress(100);
            tabListener.onSelectChanged(tab.getTabIndex(), false);
            uiController.onLoaded(url, 100, true, getTitle());
            StatsReporter.injectOnFinish(view, url);
            StatsReporter.injectAlbumIns(holder);
            tab.takeSnapshotIfNeeded();
            if (callback != null) {
                callback.onPageFinished(tab, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            IAdBlockService adBlock = AppContext.getInstance().getAdBlockService();
            if (adBlock != null && SettingsManager.getInstance().isAdBlockEnabled()) {
                try {
                    if (!TextUtils.isEmpty(adBlock.filterUrl(request.getUrl().toString()))) {
                        SettingsManager.getInstance().addAdBlockCount();
                        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (SettingsManager.getInstance().isSslWarningEnabled()) {
                SslErrorManager.getInstance().registerError(handler, error);
            } else {
                handler.proceed();
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            holder.setProgress(newProgress);
            progressListener.onProgressChanged(tab.getTabIndex(), newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            TabWebView.this.title = title;
            uiController.onLoaded(view.getUrl(), view.getProgress(), !holder.isLoading(), title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            SiteIconCache.record(view.getUrl(), getTitle(), icon);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            FullscreenVideoHandler handler = ListenerRegistry.getInstance().getMenuListener();
            if (handler != null) {
                handler.showCustomView(view, customViewCallback);
            }
        }

        @Override
        public void onHideCustomView() {
            FullscreenVideoHandler handler = ListenerRegistry.getInstance().getMenuListener();
            if (handler != null) {
                handler.hideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            fileChooser = new FileChooser((Activity) view.getContext(), callback, params);
            fileChooser.onShowFileChooser(callback, params);
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            FullscreenVideoHandler handler = ListenerRegistry.getInstance().getMenuListener();
            return handler != null ? handler.getCustomView() : null;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            FullscreenVideoHandler handler = ListenerRegistry.getInstance().getMenuListener();
            return handler != null ? handler.getDefaultPoster() : null;
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (closeListener != null) {
                closeListener.onClose(tab);
            }
        }
    }

    /** A result for the page's file chooser. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileChooser != null) {
            fileChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loadUrl(String url, int policy) {
        holder.loadUrl(url);
    }

    public void loadUrlWithHeaders(String url, int policy, Map<String, String> headers) {
        holder.loadUrlWithHeaders(url, headers);
    }

    public void stopLoading() {
        holder.stopLoading();
    }

    public int getProgress() {
        return holder.getProgress();
    }

    public String getUrl() {
        return holder.getUrl();
    }

    public String getOriginalUrl() {
        return holder.getOriginalUrl();
    }

    public String getTitle() {
        return title != null ? title : holder.getTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageInfo(String title, String url, String s, String s1, String s2) {
        this.title = title;
    }

    public void evaluateScript(String script, boolean ignored, ValueCallback<String> result) {
        holder.evaluateJavascript(script, result);
    }

    /** Back in the page history; at its start the tab shows the home page. */
    public void goBack() {
        if (holder.canGoBack()) {
            holder.goBack();
        } else {
            tab.showHomeMode();
            tab.setVisible(true);
        }
    }

    public void goForward() {
        holder.goForward();
    }

    public void stepBack() {
        holder.goBack();
    }

    public void stepForward() {
        holder.goForward();
    }

    public boolean canNavigateBack() {
        return holder.canGoBack() || !tab.isHomeMode();
    }

    public boolean isLoading() {
        return holder.isLoading();
    }

    /** No-image mode: the page's images are neither loaded nor fetched. */
    public void setNoImage(boolean noImage) {
        holder.getSettings().setLoadsImagesAutomatically(!noImage);
        holder.getSettings().setBlockNetworkImage(noImage);
    }

    public void setDesktopMode(boolean flag) {
        setUserAgent(false, flag ? DESKTOP_USER_AGENT : null);
    }

    public void setUserAgent(boolean reload, String userAgent) {
        holder.getSettings().setUserAgentString(userAgent);
        if (reload && holder.getUrl() != null) {
            holder.reload();
        }
    }

    public void setTextZoom(int percent) {
        holder.getSettings().setTextZoom(percent);
    }

    public void setJavascriptEnabled(boolean flag) {
        holder.getSettings().setJavaScriptEnabled(flag);
    }

    public void setScrollPosition(int y) {
        holder.scrollTo(0, y);
    }

    public Bitmap captureSnapshot() {
        int width = holder.getWidth() > 0 ? holder.getWidth() : AppConstants.screenWidth;
        int height = holder.getHeight() > 0 ? holder.getHeight() : AppConstants.screenHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        holder.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void requestSnapshot(final BitmapCallback callback) {
        holder.post(new Runnable() {
            @Override
            public void run() {
                if (holder.getParent() != null) {
                    callback.onBitmapLoaded(captureSnapshot());
                }
            }
        });
    }

    public void onPause() {
        holder.onPause();
    }

    public void onResume() {
        holder.onResume();
    }

    public void destroy() {
        holder.stopLoading();
        holder.destroy();
    }

    public Holder getWebViewHolder() {
        return holder;
    }

    /** The android WebView of a tab, as the app's WebViewWrapper. */
    public static class Holder extends WebView implements WebViewWrapper, DownloadListener {
        private final RecordCallback downloadHandler;
        private int progress = 100;

        public Holder(Context context, RecordCallback downloadHandler) {
            super(context);
            this.downloadHandler = downloadHandler;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            downloadFile(url, mimetype, contentDisposition, String.valueOf(contentLength), getUrl());
        }

        @Override
        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void downloadFile(String url, String mineType, String contentDisposition, String contentLength, String path) {
            if (downloadHandler != null) {
                downloadHandler.onRecordSaved(url, getUserAgent(), contentDisposition, mineType, contentLength, path, 0L);
            }
        }

        @Override
        public void loadUrlWithHeaders(String url, Map<String, String> headers) {
            loadUrl(url, headers);
        }

        @Override
        public void evaluateJavascript(String script, boolean ignored, ValueCallback<String> resultCallback) {
            evaluateJavascript(script, resultCallback);
        }

        @Override
        public void setCacheEnabled(boolean enable) {
            getSettings().setCacheMode(enable ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        }

        @Override
        public void clearCache() {
            clearCache(true);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public boolean isPrivate() {
            return getSettings().getCacheMode() == WebSettings.LOAD_NO_CACHE;
        }

        @Override
        public String getUserAgent() {
            return getSettings().getUserAgentString();
        }

        @Override
        public boolean isLoading() {
            return progress < 100;
        }

        @Override
        public void onPauseView() {
            onPause();
        }

        @Override
        public void onResumeView() {
            onResume();
        }

        public float getContentScale() {
            return getScale();
        }
    }
}
