package com.norvara.browser.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.KKApp;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.bookmark.BookmarkManager;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.homecenter.sitelist.AddMoreSiteActivity;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.homecenter.sitelist.classify.ClassifyGridView;
import com.norvara.browser.homecenter.sitelist.classify.details.ClassifyActivity;
import com.norvara.browser.homecenter.sitelist.recommand.RecommendItem;
import com.norvara.browser.homecenter.sitelist.recommand.RecommendView;
import com.norvara.browser.homecenter.sitelist.recommand.bookmark.SiteFromBookmarkActivity;
import com.norvara.browser.homecenter.sitelist.recommand.history.SiteFromHistoryActivity;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.db.SiteListVersion;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SiteInfoDao;
import com.norvara.browser.kklibrary.db.SiteListVersionDao;
import com.norvara.server.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiteListJobsTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void firstStart() throws Exception {
        HomeStore.firstStart();
    }

    /** The rows' site names, as the list shows them. */
    private static List<String> rows(ListView list) {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof RecommendItem) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.recommend_name)).getText().toString());
            }
        }
        return names;
    }

    private static void addRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof RecommendItem
                    && name.equals(((TextView) row.findViewById(R.id.recommend_name)).getText().toString())) {
                row.findViewById(R.id.recommend_add).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addSites_recommendedList_customDialog_fullAndExisting() throws Exception {
        // started as the tile editor's Add tile starts it (EditLogoView.onScrollChanged)
        Intent intent = new Intent(KKApp.getAppContext(), AddMoreSiteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AddMoreSiteActivity activity = Robolectric.buildActivity(AddMoreSiteActivity.class, intent).setup().get();
        // the server's recommended list, less Wikipedia, which the home page already has
        final ListView recommend = HomeStore.find(activity.findViewById(R.id.a3h), RecommendView.class);
        assertEquals(Arrays.asList("Amazon", "Twitter", "Instagram", "Reddit"), Await.until(() -> {
            List<String> names = rows(recommend);
            return names.isEmpty() ? null : names;
        }));
        addRow(recommend, "Amazon");
        assertEquals(KKApp.getAppContext().getString(R.string.d7), toast());
        assertEquals(Arrays.asList("Twitter", "Instagram", "Reddit"), rows(recommend));
        assertTrue(HomeStore.homeNames().contains("Amazon"));
        assertEquals(" ", HomeStore.homeNames().get(HomeStore.homeNames().size() - 1));   // the Add tile stays last

        // the custom dialog: OK stays off until both fields hold text
        activity.findViewById(R.id.zu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.z0);
        EditText url = dialog.findViewById(R.id.e9);
        View ok = dialog.findViewById(R.id.xz);
        title.setText("Norvara");
        assertFalse(ok.isEnabled());
        url.setText("   ");
        assertFalse(ok.isEnabled());
        url.setText("norvara.example");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(HomeStore.homeNames().contains("Norvara"));
        assertEquals("http://norvara.example", SiteListManager.getInstance().loadSitesFromDb().get(8).getSiteAddr());

        // the same address again, under any scheme: already there
        activity.findViewById(R.id.zu).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.z0)).setText("Again");
        ((EditText) dialog.findViewById(R.id.e9)).setText("https://www.norvara.example/");
        dialog.findViewById(R.id.xz).performClick();
        assertEquals(KKApp.getAppContext().getString(R.string.an), toast());

        // fill the home page: 20 tiles with More and Add, then it is full
        for (int i = HomeStore.homeNames().size(); i < 20; i++) {
            SiteListManager.getInstance().addSite(new Site("S" + i, "https://s" + i + ".example/"), false);
        }
        addRow(recommend, "Twitter");
        assertEquals(KKApp.getAppContext().getString(R.string.da), toast());
        assertFalse(HomeStore.homeNames().contains("Twitter"));
        assertEquals(Arrays.asList("Twitter", "Instagram", "Reddit"), rows(recommend));
    }

    private static List<String> listed(ClassifyActivity activity) {
        final ListView list = activity.findViewById(R.id.nn);
        return Await.until(() -> {
            List<String> names = rows(list);
            return names.isEmpty() ? null : names;
        });
    }

    @Test
    public void siteLists_byTypeAndVersion_keptInSiteinfoAndSitelistversion_renamedHomeTileShown() throws Exception {
        View home = Launch.browser(new Intent(Intent.ACTION_MAIN)).get().findViewById(R.id.a0_);
        AddMoreSiteActivity activity = Robolectric.buildActivity(AddMoreSiteActivity.class).setup().get();
        ClassifyGridView grid = HomeStore.find(activity.findViewById(R.id.a3h), ClassifyGridView.class);
        ShadowLooper.idleMainLooper();
        grid.getChildAt(0).performClick();   // Video
        Intent started = shadowOf(KKApp.getInstance()).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("siteType", -1));

        // first time: the server's list (less YouTube, which is on the home page), stored with its version
        assertEquals(Arrays.asList("Vimeo", "Dailymotion"), listed(Robolectric.buildActivity(ClassifyActivity.class, started).setup().get()));
        SiteInfoDao sites = SiteInfoDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext()));
        SiteListVersionDao versions = SiteListVersionDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext()));
        assertEquals(3, sites.findByType(2).size());
        String first = versions.findByType(2).getVersion();

        // the server's list changes (YouTube renamed): the next opening asks with the stored version and keeps the new list
        server.siteLists.put(2, Arrays.asList("YouTube Video|https://m.youtube.com/", "Vimeo|https://vimeo.com/",
                "Twitch|https://m.twitch.tv/"));
        Robolectric.buildActivity(ClassifyActivity.class, started).setup();
        Await.until(() -> {
            try {
                return !first.equals(versions.findByType(2).getVersion());
            } catch (java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(3, sites.findByType(2).size());
        assertEquals(1, DatabaseHelper.getInstance(KKApp.getAppContext()).getDao(SiteListVersion.class).queryForEq("type", 2).size());
        assertEquals(Arrays.asList("Vimeo", "Twitch"), listed(Robolectric.buildActivity(ClassifyActivity.class, started).setup().get()));
        // the home site renamed in the newer list: its tile on the home page shows the new name
        ArrayList<View> renamed = new ArrayList<>();
        assertTrue("the home tile is renamed", Await.until(() -> {
            home.findViewsWithText(renamed, "YouTube Video", View.FIND_VIEWS_WITH_TEXT);
            return !renamed.isEmpty();
        }));
    }

    @Test
    public void addSites_fromHistoryAndBookmarks() throws Exception {
        HistoryService.getInstance().recordVisit("https://visited.example/", "Visited");
        BookmarkManager.getInstance().add("Marked", "https://marked.example/");
        AddMoreSiteActivity activity = Robolectric.buildActivity(AddMoreSiteActivity.class).setup().get();

        activity.findViewById(R.id.zx).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        SiteFromHistoryActivity fromHistory = Robolectric.buildActivity(SiteFromHistoryActivity.class, history).setup().get();
        final ListView historyList = fromHistory.findViewById(R.id.nn);
        Await.until(() -> rows(historyList).contains("Visited"));
        addRow(historyList, "Visited");
        assertTrue(HomeStore.homeNames().contains("Visited"));

        activity.findViewById(R.id.a00).performClick();
        Intent bookmarks = shadowOf(activity).getNextStartedActivity();
        SiteFromBookmarkActivity fromBookmarks = Robolectric.buildActivity(SiteFromBookmarkActivity.class, bookmarks).setup().get();
        final ListView bookmarkList = fromBookmarks.findViewById(R.id.nn);
        Await.until(() -> rows(bookmarkList).contains("Marked"));
        addRow(bookmarkList, "Marked");
        assertTrue(HomeStore.homeNames().contains("Marked"));
    }

    @Test
    public void recommendedList_serverUnreachableOffline_showsTheNetworkNotice() {
        String url = CommonConstants.baseUrl;
        CommonConstants.baseUrl = "http://127.0.0.1:1/";
        try {
            shadowOf((ConnectivityManager) KKApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            AddMoreSiteActivity activity = Robolectric.buildActivity(AddMoreSiteActivity.class).setup().get();
            assertTrue(Await.until(() -> activity.findViewById(R.id.zq).getVisibility() == View.VISIBLE));
        } finally {
            CommonConstants.baseUrl = url;
        }
    }
}
