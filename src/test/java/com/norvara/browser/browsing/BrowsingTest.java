package com.norvara.browser.browsing;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.find.FindInPageHelper;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.safe.ssl.SSLDialog;
import com.norvara.browser.view.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing jobs from the program's start: pages, navigation, tabs, find, full screen, SSL errors. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void openPage_eachIntentLoadsInTheTab_barShowsProgressTitleReloadAndStop() {
        ActivityController<BrowserActivity> controller = Launch.browser(view("https://example.org/a"));
        BrowserActivity activity = controller.get();
        WebView page = Launch.page();
        assertEquals("https://example.org/a", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/a", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xi).getVisibility());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Example A");
        assertEquals("Example A", ((TextView) activity.findViewById(R.id.xk)).getText().toString());
        activity.findViewById(R.id.xi).performClick();
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/a");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xh).getVisibility());
        activity.findViewById(R.id.xh).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());

        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "norvara news"));
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.google.com/search?q=norvara+news", shadowOf(Launch.page()).getLastLoadedUrl());
        controller.newIntent(new Intent(activity, BrowserActivity.class).setAction("ACTION_OPEN_PRODUCT_ABOUT")
                .putExtra("system_content_url", "https://example.org/about"));
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/about", shadowOf(Launch.page()).getLastLoadedUrl());
        controller.newIntent(new Intent(activity, BrowserActivity.class)
                .setAction("com.norvara.browser.BrowserActivity.load.savedpage")
                .putExtra("com.norvara.browser.BrowserActivity.type.load.savedpage.data", "/sdcard/page.mht"));
        ShadowLooper.idleMainLooper();
        assertEquals("file:///sdcard/page.mht", shadowOf(Launch.page()).getLastLoadedUrl());
    }

    @Test
    public void backAndForward_byToolbarAndEdgeSwipe() {
        BrowserActivity activity = Launch.browser(view("https://example.org/a")).get();
        WebView page = Launch.page();
        shadowOf(page).pushEntryToHistory("https://example.org/a");
        shadowOf(page).pushEntryToHistory("https://example.org/b");
        activity.findViewById(R.id.toolbar_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        activity.findViewById(R.id.toolbar_forward).performClick();
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        shadowOf(page).setCanGoBack(true);

        // a swipe from the left edge shows the back arrow and goes back when released far enough
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 305, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fd).getVisibility());
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 305, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, shadowOf(page).getGoBackInvocations());
        assertEquals(View.GONE, activity.findViewById(R.id.fd).getVisibility());

        // at the start of the page history, back shows the home page
        shadowOf(page).setCanGoBack(false);
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(AppContext.getInstance().isHomePage());
    }

    @Test
    public void tabs_newSwitchCloseCloseAllAndIncognito() {
        BrowserActivity activity = Launch.browser(view("https://example.org/a")).get();
        AppContext tabs = AppContext.getInstance();
        int first = tabs.getCurrentTabId();
        Launch.menu(activity, 0);
        assertEquals(2, tabs.getTabs().size());
        assertTrue(tabs.isHomePage());
        tabs.openUrl("https://example.org/b", false, true, false);
        assertEquals(3, tabs.getTabs().size());
        assertTrue("a background tab leaves the current one in front", tabs.isHomePage());

        activity.findViewById(R.id.toolbar_tabs).performClick();
        android.view.ViewGroup cards = activity.findViewById(R.id.a22);
        assertEquals(3, cards.getChildCount());
        cards.getChildAt(0).findViewById(R.id.tab_card_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getTabs().size());
        cards.getChildAt(cards.getChildCount() - 1).performClick();
        assertEquals(first, tabs.getCurrentTabId());

        activity.findViewById(R.id.a1y).performClick();
        assertTrue(SettingsManager.getInstance().isIncognito());
        tabs.openUrl("https://example.org/secret", false, false, false);
        assertTrue(((com.norvara.browser.tabview.TabWebView.Holder) Launch.page()).isPrivate());
        SettingsManager.getInstance().setIncognito(false);

        activity.findViewById(R.id.toolbar_tabs).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.a1z).performClick();
        Launch.frames(activity);
        assertEquals(1, tabs.getTabs().size());
        assertTrue(tabs.isHomePage());
    }

    @Test
    public void findInPage_countNextPreviousClose() throws Exception {
        BrowserActivity activity = Launch.browser(view("https://example.org/a")).get();
        Launch.menu(activity, 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ex).getVisibility());
        ((TextView) activity.findViewById(R.id.w_)).setText("needle");
        // the WebView reports the matches to the find helper (the engine's part)
        Field barField = BrowserActivity.class.getDeclaredField("findBar");
        barField.setAccessible(true);
        Field helperField = SearchBar.class.getDeclaredField("listener");
        helperField.setAccessible(true);
        FindInPageHelper helper = (FindInPageHelper) helperField.get(barField.get(activity));
        helper.onFindResultReceived(1, 3, true);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.wb)).getText().toString());
        helper.onFindResultReceived(0, 0, true);
        assertEquals("0/0", ((TextView) activity.findViewById(R.id.wb)).getText().toString());
        activity.findViewById(R.id.w8).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ex).getVisibility());
    }

    @Test
    public void fullScreen_scrollHidesTheBarsTheButtonBringsThemBack_toolbarHintShowsOnce() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_FULL_SCREEN", true).commit();
        BrowserActivity activity = Launch.browser(view("https://example.org/a")).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.f6).getVisibility());
        tap(activity.findViewById(R.id.f6));
        Launch.page().scrollTo(0, 500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.findViewById(R.id.toolbar).isShown());
        tap(activity.findViewById(R.id.f6));
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_FULL_SCREEN", false).commit();

        AppContext.getInstance().getPageStateListener().onOpen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a2j).getVisibility());
        assertFalse(SettingsManager.getInstance().isFirstHintPending());
    }

    @Test
    public void sslError_opensTheDialog_continueProceeds_trustSkipsLaterWarnings() {
        BrowserActivity activity = Launch.browser(view("https://example.org/a")).get();
        WebView page = Launch.page();
        final boolean[] proceeded = new boolean[2];
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("example.org", "Example CA", new Date(0), new Date()), "https://example.org/a");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, error);
        Intent dialog = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SSLDialog.class.getName(), dialog.getComponent().getClassName());
        SSLDialog ssl = Robolectric.buildActivity(SSLDialog.class, dialog).setup().get();
        ssl.findViewById(R.id.r3).performClick();
        assertEquals(View.VISIBLE, ssl.findViewById(R.id.r9).getVisibility());
        ssl.onBackPressed();
        ssl.findViewById(R.id.qp).performClick();
        ssl.findViewById(R.id.r5).performClick();
        assertTrue(proceeded[0]);
        assertTrue(ssl.isFinishing());

        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[1] = true;
            }
        }, error);
        assertTrue("trusted: no dialog, the load goes on", proceeded[1]);
        SettingsManager.getInstance().setSslWarningEnabled(true);
    }
}
