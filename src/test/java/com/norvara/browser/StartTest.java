package com.norvara.browser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.activity.WelcomeActivity;
import com.norvara.browser.manager.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void welcomeHandsTheUrlToTheBrowser() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = AppContext.getInstance().getCurrentWebView().getWebViewHolder();
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
    }
}
