package com.norvara.browser.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.KKApp;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.homecenter.customlogo.HomeLogoView;
import com.norvara.browser.homecenter.customlogo.LogoItem;
import com.norvara.browser.homecenter.sitelist.AddMoreSiteActivity;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.view.SearchFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private BrowserActivity activity;
    private HomeLogoView tiles;

    @Before
    public void start() throws Exception {
        HomeStore.firstStart();
        activity = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
        tiles = activity.findViewById(R.id.a0_);
        ShadowLooper.idleMainLooper();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (LogoItem item : items(tiles)) {
            names.add(((TextView) item.findViewById(R.id.tn)).getText().toString());
        }
        return names;
    }

    private static List<LogoItem> items(View view) {
        List<LogoItem> found = new ArrayList<>();
        if (view instanceof LogoItem) {
            found.add((LogoItem) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(items(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private LogoItem tile(String name) {
        return items(tiles).get(shown().indexOf(name));
    }

    @Test
    public void homePage_defaultTiles_tileOpensSite_moreAndAdd_searchBox() {
        assertEquals(Arrays.asList("Google", "Wikipedia", "YouTube", "Facebook", "BBC News", "Weather", "More", " "), shown());

        tile("Wikipedia").performClick();
        assertEquals("https://www.wikipedia.org/", shadowOf(AppContext.getInstance().getCurrentWebView().getWebViewHolder()).getLastLoadedUrl());
        tile("More").performClick();
        assertTrue(shadowOf(AppContext.getInstance().getCurrentWebView().getWebViewHolder()).getLastLoadedUrl().contains("params/primary.php"));

        tile(" ").performClick();
        assertEquals(AddMoreSiteActivity.class.getName(),
                shadowOf(KKApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.w6).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, HomeStore.find(activity.getWindow().getDecorView(), SearchFrame.class).getVisibility());
    }

    @Test
    public void editTiles_longPress_deleteAndMove_saveShowsOnHomePage() throws Exception {
        tile("Google").performLongClick();
        long t = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));   // the finger lifts
        View editor = activity.findViewById(R.id.home_page).findViewById(R.id.hy);
        assertEquals(View.VISIBLE, editor.getVisibility());
        final GridView grid = editor.findViewById(R.id.z4);
        ShadowLooper.idleMainLooper();
        assertEquals(8, grid.getChildCount());

        grid.getChildAt(1).findViewById(R.id.to).performClick();   // Wikipedia goes
        ShadowLooper.idleMainLooper();
        assertEquals(7, grid.getCount());
        // drag Google onto the third cell
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View target = grid.getChildAt(2);
        t = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, target.getLeft() + 5, target.getTop() + 5, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));

        editor.findViewById(R.id.z7).performClick();
        Await.until(() -> editor.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("YouTube", "Facebook", "Google", "BBC News", "Weather", "More", " "), shown());
        assertEquals(Arrays.asList("YouTube", "Facebook", "Google", "BBC News", "Weather", "More", " "), HomeStore.homeNames());
    }
}
