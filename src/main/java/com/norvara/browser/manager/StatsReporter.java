/*
 * Reads script descriptors from the scripts directory and injects the matching scripts into
 * WebViews at fixed points in page handling, and shares the top activity's page through a chooser.
 * loadJsInfos must run before the timing-based inject methods, which otherwise find an empty list.
 * Callers pick a timing code: injectOnLoad passes "1", injectScripts "2", injectOnNavigate "3" and
 * injectOnFinish "4". Fixed Instagram and Facebook helper scripts are read once into static fields
 * and reused. Nearly all script execution goes through evaluateScript, which defers the work
 * through TaskRunner.
 */
package com.norvara.browser.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.bean.JsInfo;
import com.norvara.browser.callbacks.WebViewWrapper;
import com.norvara.browser.homecenter.customlogo.JsonUtils;
import com.norvara.browser.model.SiteIconCache;
import com.norvara.browser.tabview.TabWebView;
import com.norvara.browser.utils.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatsReporter {

    /**
     * Static list shared by every caller; loadJsInfos rebuilds it and injectByTiming reads it.
     */
    private static List<JsInfo> jsInfos = new ArrayList<JsInfo>();

    public static void loadJsInfos() {
        try {
            // Clearing first makes a reload replace the entries instead of appending duplicates.
            jsInfos.clear();
            List<File> files = FileSizeFormatter.listFiles(new ArrayList<File>(), new File(SiteIconCache.scriptDir).toString());
            if (files != null && files.size() > 0) {
                for (File file : files) {
                    if (!TextUtils.equals(file.getName(), "hasoffer.json")) {
                        // The per-file try means a missing file, bad JSON or an absent key skips
                        // only that file.
                        try {
                            String content = FileSizeFormatter.readFile(file.getPath());
                            if (!TextUtils.isEmpty(content)) {
                                JSONObject object = new JSONObject(content);
                                // The value of kk-injectList is itself a JSON string, parsed a
                                // second time into a JsInfo.
                                String injectListString = object.getString("kk-injectList");
                                JsInfo jsInfo = JsonUtils.fromJson(injectListString, JsInfo.class);
                                jsInfos.add(jsInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shares the page shown in the WebView with that view id in the top activity. */
    public static void report(int pageViewId) {
        Activity activity = KKApp.getTopActivity();
        View page = activity != null ? activity.findViewById(pageViewId) : null;
        // A missing activity or view id gives a null page, which fails instanceof, so nothing is
        // shared.
        if (page instanceof WebView && ((WebView) page).getUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, ((WebView) page).getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, ((WebView) page).getUrl());
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ic)));
        }
    }

    public static void injectScripts(WebView webView) {
        injectByTiming(webView, webView.getUrl(), "2");
    }

    public static void evaluateScript(final WebView webView, final String script){
        // Empty scripts and null views are ignored without posting anything.
        if(TextUtils.isEmpty(script) || webView == null)
            return;

        TaskRunner.post(new Runnable() {
            public void run() {
                try {
                    // API 19 and later use evaluateJavascript with a callback that discards the
                    // result; older versions load a javascript: URL instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + script);
                    }
                } catch (Throwable t) {}
            }
        });
    }

    private static void injectJsInfo(final WebView webView, String url, JsInfo jsInfo) {
        try {
            // Album scripts are skipped here because injectAlbumIns handles them separately.
            if (!TextUtils.equals(jsInfo.getExtName(), "kk-albumIns")) {
                String host = jsInfo.getHost();
                // A null or malformed url throws MalformedURLException, an IOException, which the
                // catch below absorbs, so nothing is injected.
                URL currentUrl = new URL(url);
                String currentHost = currentUrl.getHost();
                // Entries with an empty host are never injected.
                if (!TextUtils.isEmpty(host) && url != null) {
                    if (!host.contains(currentHost) && !TextUtils.equals(host, "common"))
                        return;

                    // The script path is scriptDir/extName/hook.
                    final String script = FileSizeFormatter.readFile(SiteIconCache.scriptDir + File.separator + jsInfo.getExtName() + File.separator + jsInfo.getHook());
                    if (!TextUtils.isEmpty(script)) {
                        // kk-upImgFb runs 3000 ms later; every other entry is evaluated at once.
                        if (TextUtils.equals(jsInfo.getExtName(), "kk-upImgFb")) {
                            TaskRunner.postDelayed(new Runnable() {
                                public void run() {
                                    evaluateScript(webView, "javascript:" + script);
                                }
                            }, 3000L);
                        } else {
                            evaluateScript(webView, "javascript:" + script);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void injectByTiming(WebView webView, String url, String targetTiming) {
        if (jsInfos != null && jsInfos.size() > 0) {
            for (JsInfo jsInfo : jsInfos) {
                // Timing is matched with contains, so an entry whose timing is "1,3" runs for both
                // load and navigate. hasoffer and kk-fbNoti are excluded; injectFbNotiDelayed
                // handles kk-fbNoti.
                if (!TextUtils.equals(jsInfo.getExtName(), "hasoffer")
                        && !TextUtils.equals(jsInfo.getExtName(), "kk-fbNoti")
                        && jsInfo.getInjectTiming().contains(targetTiming)) {
                    injectJsInfo(webView, url, jsInfo);
                }
            }
        }
    }

    public static void injectAlbumIns(WebViewWrapper webView) {
        try {
            // The cached text is reused once read; an empty result is read again on the next call.
            if (TextUtils.isEmpty(albumInsScript)) {
                // scriptDir is joined to the folder name without a separator, so this path needs
                // scriptDir to end with one.
                albumInsScript = FileSizeFormatter.readFile(SiteIconCache.scriptDir + "kk-albumIns" + File.separator + "kk-albumIns.js");
            }
            if (albumInsScript != null) {
                // Unlike the other helpers, this calls loadUrl directly and does not go through
                // evaluateScript.
                webView.loadUrl("javascript:" + albumInsScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void injectFbNotiDelayed(final WebView webView) {
        // Both the file read and the evaluation wait 5000 ms.
        TaskRunner.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (TextUtils.isEmpty(fbNotiScript)) {
                        fbNotiScript = FileSizeFormatter.readFile(SiteIconCache.scriptDir + "kk-fbNoti" + File.separator + "kk-fbNoti.js");
                    }
                    if (fbNotiScript != null) {
                        evaluateScript(webView, "javascript:" + fbNotiScript);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L);
    }

    /** Asks the album page to load its next images; they come back through a new image_list intent. */
    public static void loadMoreImages(TabWebView webView) {
        evaluateScript(webView.getWebViewHolder(), "javascript:loadMoreImages();");
    }

    public static void injectOnLoad(WebView webView, String url) {
        injectByTiming(webView, url, "1");
    }

    private static void injectInstagramAlbum(WebView webView) {
        try {
            String url = webView.getUrl();
            if (isSameUrl(url, "https://www.instagram.com/")) {
                if (TextUtils.isEmpty(instagramAvailableScript)) {
                    instagramAvailableScript = FileSizeFormatter.readFile(SiteIconCache.scriptDir + "kk-albumIns"
                            + File.separator + "kk-albumInsAvailable.js");
                }
                if (instagramAvailableScript != null) {
                    evaluateScript(webView, "javascript:" + instagramAvailableScript);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void injectOnNavigate(WebView webView, String url) {
        // Instagram helpers are requested before the timing "3" entries.
        injectInstagramScripts(webView, url);
        injectByTiming(webView, url, "3");

    }


    public static void injectOnFinish(WebView webView, String url) {
        injectByTiming(webView, url, "4");
    }

    private static void injectInstagramAdblock(WebView webView, String url) {
        try {
            if (url != null) {
                URL currentUrl = new URL(url);
                if (TextUtils.equals(currentUrl.getHost(), "www.instagram.com")) {
                    if (TextUtils.isEmpty(instagramAdblockScript)) {
                        instagramAdblockScript = FileSizeFormatter.readFile(SiteIconCache.scriptDir + "kk-albumIns" + File.separator + "kk-instagramAdblock.js");
                    }
                    if (instagramAdblockScript != null) {
                        evaluateScript(webView, "javascript:" + instagramAdblockScript);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    private static boolean isSameUrl(String url1, String url2) {
        // The explicit null checks make two nulls compare unequal, where TextUtils.equals alone
        // would return true.
        return url1 != null && url2 != null && TextUtils.equals(url1, url2);
    }


    /**
     * These four fields cache script text once it has been read and keep it for the life of the
     * process.
     */
    private static String albumInsScript;

    private static String instagramAvailableScript;

    private static String instagramAdblockScript;

    private static String fbNotiScript;

    /**
     * The album helper reads the view's current URL, while the adblock helper uses the url
     * argument, so during navigation they can see different addresses.
     */
    private static void injectInstagramScripts(WebView webView, String url) {
        injectInstagramAlbum(webView);
        injectInstagramAdblock(webView, url);
    }



}
