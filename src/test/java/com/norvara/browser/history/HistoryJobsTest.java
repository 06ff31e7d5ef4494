package com.norvara.browser.history;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.bookmark.BookmarkActivity;
import com.norvara.browser.bookmark.BookmarkManager;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.business.search.view.HistoryResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Before
    public void emptyStore() throws Exception {
        Launch.resetClickGuard();
        HistoryDatabase.getInstance().clearHistory();
        HistoryDatabase.getInstance().clearSearchHistory();
    }

    /** Waits for the background thread's queued work, then runs what it posted to the main thread. */
    private static void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getWorkHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    private static List<HistoryOftenInfo> often() throws InterruptedException {
        final AtomicReference<List<HistoryOftenInfo>> result = new AtomicReference<>();
        HistoryService.getInstance().loadOftenList(21, new HistoryResultListener() {
            @Override
            public void onHistoryLoaded(List<HistoryOftenInfo> history) {
                result.set(history);
            }
        });
        settle();
        return result.get();
    }

    private static void load(WebView page, String url, String title) {
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    @Test
    public void history_recordedAsLoadedButNotInNoTrace_listedByDay_tapOpens_selectDeletes() throws Exception {
        BrowserActivity browser = Launch.browser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://one.example/"))).get();
        load(Launch.page(), "https://one.example/", "One");
        load(Launch.page(), "https://two.example/", "Two");
        Launch.menu(browser, 11);   // No trace: the next page is not recorded
        load(Launch.page(), "https://three.example/", "Three");
        settle();
        Launch.menu(browser, 2);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        settle();
        StickyListHeadersListView list = activity.findViewById(R.id.nu);
        assertEquals(2, list.getCount());
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        assertEquals("https://two.example/", adapter.getItem(0).url);
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));

        list.getWrappedList().performItemClick(list.getListChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://two.example/", opened.getStringExtra("com.norvara.browser.BrowserActivity.goto"));
        assertEquals(3, opened.getIntExtra("com.norvara.browser.BrowserActivity.type.from", 0));

        list.getWrappedList().getOnItemLongClickListener().onItemLongClick(list.getWrappedList(), list.getListChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        CommonBottomBar3 bar = activity.findViewById(R.id.jq);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(adapter.getItem(1).selected);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bar.getDeleteBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        settle();
        settle();
        assertEquals(1, list.getCount());
        assertEquals("https://two.example/", adapter.getItem(0).url);

        activity.findViewById(R.id.js).performClick();
        ShadowLooper.idleMainLooper();
        bar.getCheckAllBtn().performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bar.getDeleteBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        settle();
        settle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jw).getVisibility());
        assertFalse(activity.findViewById(R.id.pt).isEnabled());
    }

    @Test
    public void historyFeedsOthers_oftenVisitedSitesAndAddToBookmark() throws Exception {
        HistoryService.getInstance().recordVisit("https://b.example/", "B");
        HistoryService.getInstance().recordVisit("https://b.example/", null);
        HistoryService.getInstance().recordVisit("https://a.example/", "A");
        List<HistoryOftenInfo> often = often();
        assertEquals(2, often.size());
        assertEquals("B", often.get(0).getTheTitle());
        assertEquals("B", HistoryService.getInstance().getDisplayText("https://b.example/"));
        List<Site> sites = HistoryService.getInstance().getSites(1, true);
        assertEquals(1, sites.size());
        assertEquals("https://a.example/", sites.get(0).getSiteAddr());

        HistoryService.getInstance().clearOften();
        assertTrue(often().isEmpty());
        assertEquals(2, HistoryService.getInstance().getSites(100, false).size());

        BookmarkManager bookmarks = BookmarkManager.getInstance();
        String url = "https://toggle.example/";
        bookmarks.addHistory("Toggle", url);
        assertTrue(bookmarks.isBookmarked(url));
        assertEquals("Toggle", bookmarks.getBookmarkSites().get(bookmarks.getBookmarks().size() - 1).getSiteName());
        bookmarks.addHistory("Toggle", url);
        assertFalse(bookmarks.isBookmarked(url));
    }
}
