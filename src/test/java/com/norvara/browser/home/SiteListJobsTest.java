package com.norvara.browser.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.bookmark.BookmarkManager;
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
}
