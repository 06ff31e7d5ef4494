package com.norvara.browser.browsing;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;

import com.norvara.browser.Await;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.model.SiteIconCache;
import com.norvara.browser.service.AdBlockService;
import com.norvara.server.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, exit, page scripts and the ad-block service, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Test
    public void sharePage_sendsTheTitleUrlAndAScreenshot() {
        BrowserActivity activity = Launch.browser(view("https://example.org/a")).get();
        Launch.menu(activity, 8);
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/a"));
        Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shot.getPath()).length() > 0);
    }

    @Test
    public void exit_dialogClearsHistory_orBackTwiceWhenConfirmIsOn() {
        HistoryService.getInstance().recordVisit("https://example.org/old", "Old");
        BrowserActivity activity = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
        activity.onBackPressed();
        ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_clear_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SettingsManager.getInstance().isClearOnExit());
        assertTrue(Await.until(() -> HistoryService.getInstance().getSites(10, false).isEmpty()));
        assertNotNull(dialog);

        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_EXIT_CONFIRM", true).putBoolean("CLEAR_HISTORY_ON_EXIT", false).commit();
        BrowserActivity second = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
        second.onBackPressed();
        assertEquals(second.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    /** A page-script list for example.org: its hook script in the list's folder, then the list (JsInfo in "kk-injectList"). */
    private static void list(String name, String timing, String script) throws Exception {
        write(new File(SiteIconCache.scriptDir, name + "/" + name + ".js"), script);
        JSONObject info = new JSONObject().put("extName", name).put("host", "example.org").put("hook", name + ".js")
                .put("injectTiming", timing);
        write(new File(SiteIconCache.scriptDir, name + ".json"), new JSONObject().put("kk-injectList", info.toString()).toString());
    }

    private static String evaluated(WebView page) {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void pageScripts_everyListRunsByHostAndTiming_adBlockServiceStopsListedRequests() throws Exception {
        // the stand-in server's list, put where the config updater puts it (SiteIconCache.scriptDir keeps the first
        // test's folder), beside two of the user's own; stopped, the server does not reload the lists while they run
        AppServer server = AppServer.start();
        server.stop();
        for (Map.Entry<String, String> file : server.configFiles.entrySet()) {
            write(new File(SiteIconCache.scriptDir, file.getKey().substring("script/".length())), file.getValue());
        }
        list("demo", "1", "window.demo = 1;");
        list("extra", "3", "window.extra = 2;");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        write(new File(files, "rawAdblock.dat"), "! ads\n||ads.example^\n");
        AdBlockService service = Robolectric.buildService(AdBlockService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AdBlockService.class), service.onBind(null));

        Launch.browser(view("https://example.org/a"));
        WebView page = Launch.page();
        // started, navigated, finished: each list's script runs at its timing
        List<String> expected = Arrays.asList("javascript:window.demo = 1;", "javascript:window.extra = 2;",
                "javascript:" + server.configFiles.get("script/kk-common/kk-common.js"));
        List<String> ran = new ArrayList<>();
        Await.until(() -> {
            ran.clear();
            shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/a", null);
            ran.add(evaluated(page));
            shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, "https://example.org/a", false);
            ran.add(evaluated(page));
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/a");
            ran.add(evaluated(page));
            return ran.equals(expected);
        });
        assertEquals(expected, ran);

        int blocked = SettingsManager.getInstance().getAdBlockCount();
        assertNotNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request("https://ads.example/a.js")));
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request("https://example.org/b.js")));
        assertEquals(blocked + 1, SettingsManager.getInstance().getAdBlockCount());
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
