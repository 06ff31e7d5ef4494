package com.norvara.browser.browsing;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.View;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.bookmark.BookmarkManager;
import com.norvara.browser.bookmark.EditBookmarkActivity;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's "Add to" panel from the program's start: bookmark, home tile, launcher shortcut, edit first. */
@RunWith(RobolectricTestRunner.class)
public class AddToTest {

    private static void pick(BrowserActivity activity, int id) {
        Launch.menu(activity, 7);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addTo_bookmarkHomeTileLauncherShortcutOrEditFirst() throws Exception {
        String url = "https://example.org/add-" + System.nanoTime();
        BrowserActivity activity = Launch.browser(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        com.norvara.browser.manager.AppContext.getInstance().getCurrentTab().setTitle("Example");

        pick(activity, R.id.xs);
        assertTrue(BookmarkManager.getInstance().isBookmarked(url));

        pick(activity, R.id.xt);
        assertTrue(SiteListManager.getInstance().isSiteExists(new Site("Example", url)));
        assertEquals(activity.getString(R.string.site_added), ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.xu);
        assertEquals(1, activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(activity.getString(R.string.shortcut_added), ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.xu);
        assertEquals(activity.getString(R.string.shortcut_exists), ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.js);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(url, edit.getStringExtra("url"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xo).getVisibility());
    }
}
