package com.norvara.browser.browsing;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.bean.DownloadInfo;
import com.norvara.browser.bookmark.BookmarkActivity;
import com.norvara.browser.downcenter.DownloadActivity;
import com.norvara.browser.downcenter.DownloadService;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.push.SystemNewsListActivity;
import com.norvara.browser.settingcenter.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menus on a page and the browser menu's toggles and screens, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private static String loaded() {
        ShadowLooper.idleMainLooper();
        return shadowOf(Launch.page()).getLastLoadedUrl();
    }

    @Test
    public void longPress_linkOpensInANewOrBackgroundTabAndCopies_imageDownloads() {
        BrowserActivity activity = Launch.browser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.org/a"))).get();
        Launch.longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/b").getContentView()
                .findViewById(R.id.uo).performClick();
        assertEquals(2, AppContext.getInstance().getTabs().size());
        assertEquals("https://example.org/a", loaded());
        Launch.longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/c").getContentView()
                .findViewById(R.id.um).performClick();
        assertEquals(3, AppContext.getInstance().getTabs().size());
        assertEquals("https://example.org/c", loaded());
        Launch.longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/d").getContentView()
                .findViewById(R.id.uv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/d", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Launch.longPress(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/i.jpg").getContentView()
                .findViewById(R.id.ui).performClick();
        Intent service = Launch.startedService(DownloadService.class);
        DownloadInfo info = (DownloadInfo) service.getSerializableExtra("DownloadInfo");
        assertEquals("https://example.org/i.jpg", info.getUrl());
        assertEquals("https://example.org/c", info.getPageUrl());
    }

    @Test
    public void menu_togglesNoImageDesktopAndNoTrace_andOpensEachScreen() {
        BrowserActivity activity = Launch.browser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.org/a"))).get();
        Launch.menu(activity, 10);
        assertTrue(Launch.page().getSettings().getUserAgentString().contains("Windows NT"));
        Launch.menu(activity, 10);
        assertFalse(Launch.page().getSettings().getUserAgentString().contains("Windows NT"));
        Launch.menu(activity, 9);
        assertTrue("the open tab blocks images", Launch.page().getSettings().getBlockNetworkImage());
        Launch.menu(activity, 11);
        assertTrue(SettingsManager.getInstance().isNoImageMode());
        Launch.menu(activity, 0);
        WebSettings settings = Launch.page().getSettings();
        assertTrue(settings.getBlockNetworkImage());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        Launch.menu(activity, 9);
        assertFalse(SettingsManager.getInstance().isNoImageMode());
        assertTrue("a tab made in no-image mode loads images again", settings.getLoadsImagesAutomatically());
        assertFalse(settings.getBlockNetworkImage());

        Class<?>[] screens = {BookmarkActivity.class, BookmarkActivity.class, DownloadActivity.class,
                SettingActivity.class, SystemNewsListActivity.class};
        for (int item = 1; item <= 5; item++) {
            Launch.menu(activity, item);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[item - 1].getName(), started.getComponent().getClassName());
            if (item <= 2) {
                assertEquals(2 - item, started.getIntExtra("item", -1));
            }
        }
    }
}
