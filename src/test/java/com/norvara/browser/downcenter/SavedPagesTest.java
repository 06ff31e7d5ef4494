package com.norvara.browser.downcenter;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.downcenter.savedpage.SavedPageActivity;
import com.norvara.browser.manager.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static com.norvara.browser.downcenter.FileCategoriesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a page saved from the long-press menu is listed, opened in the browser, and deleted in the edit mode. */
@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {

    @Test
    public void savedPageIsListedOpenedAndDeleted() throws Exception {
        Launch.browser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page")));
        shadowOf(Launch.page()).getWebChromeClient().onReceivedTitle(Launch.page(), "Example page");
        Launch.longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://example.org/image.jpg").getContentView()
                .findViewById(R.id.ur).performClick();
        File page = new File(app().getFilesDir(), "savedpage/Example page.mht");
        assertEquals("Example page\nhttps://example.org/page\n", new String(Files.readAllBytes(new File(page + ".desc").toPath())));
        // Robolectric's WebView writes no archive: this is the one it would write
        Files.write(page.toPath(), "MIME-Version: 1.0".getBytes());

        FileCategoriesTest.openDownloads().findViewById(R.id.zj).performClick();
        SavedPageActivity pages = Robolectric.buildActivity(SavedPageActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        ListView list = (ListView) pages.findViewById(R.id.ju);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        assertEquals("Example page", ((TextView) list.getChildAt(0).findViewById(R.id.he)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.norvara.browser.BrowserActivity.load.savedpage", open.getAction());
        Robolectric.buildActivity(BrowserActivity.class, open).setup();
        WebView web = AppContext.getInstance().getCurrentWebView().getWebViewHolder();
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());

        pages.findViewById(R.id.pt).performClick();
        pages.findViewById(R.id.nq).performClick();
        pages.findViewById(R.id.nr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertEquals(0, list.getCount());
        assertFalse(page.exists());
        assertTrue(pages.findViewById(R.id.jw).isShown());
    }
}
