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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.norvara.browser.downcenter.FileCategoriesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages saved from the long-press menu (two of one title with "/") are listed, opened in the browser, and
 * deleted in the edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {

    @Test
    public void savedPagesAreListedOpenedAndDeleted() throws Exception {
        Launch.browser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page")));
        // a title with "/", on two pages
        for (String url : new String[] {"https://example.org/page", "https://example.org/page2"}) {
            Launch.page().loadUrl(url);
            shadowOf(Launch.page()).getWebChromeClient().onReceivedTitle(Launch.page(), "Cakes 1/2");
            Launch.longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://example.org/image.jpg").getContentView()
                    .findViewById(R.id.ur).performClick();
        }
        assertEquals(app().getString(R.string.page_saved), ShadowToast.getTextOfLatestToast());
        File[] descs = new File(app().getFilesDir(), "savedpage").listFiles();
        assertEquals(2, descs.length);
        for (File desc : descs) {
            assertTrue(new String(Files.readAllBytes(desc.toPath())).startsWith("Cakes 1/2\nhttps://example.org/page"));
            // Robolectric's WebView writes no archive: this is the one it would write
            Files.write(new File(desc.getPath().replace(".desc", "")).toPath(), "MIME-Version: 1.0".getBytes());
        }

        FileCategoriesTest.openDownloads().findViewById(R.id.zj).performClick();
        SavedPageActivity pages = Robolectric.buildActivity(SavedPageActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        ListView list = (ListView) pages.findViewById(R.id.ju);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getCount());
        assertEquals("Cakes 1/2", ((TextView) list.getChildAt(1).findViewById(R.id.he)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.norvara.browser.BrowserActivity.load.savedpage", open.getAction());
        Robolectric.buildActivity(BrowserActivity.class, open).setup();
        WebView web = AppContext.getInstance().getCurrentWebView().getWebViewHolder();
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("file://.*/savedpage/Cakes 1_2_\\d+\\.mht"));

        pages.findViewById(R.id.pt).performClick();
        pages.findViewById(R.id.nq).performClick();
        pages.findViewById(R.id.nr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, descs[0].getParentFile().list().length);
        assertTrue(pages.findViewById(R.id.jw).isShown());
    }
}
