package com.norvara.browser.search;

import android.content.Intent;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.history.HistoryOftenInfo;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.view.SearchFrame;
import com.norvara.business.search.view.QuickInputView;
import com.norvara.server.AppServer;

import org.junit.After;
import org.junit.Before;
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
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search page as the browser holds it: tapping the address bar opens it (state 4, 3 when incognito). */
@RunWith(RobolectricTestRunner.class)
public class SearchFrameTest {
    private AppServer server;
    private BrowserActivity activity;
    private SearchFrame frame;
    private QuickInputView quick;
    private EditText input;
    private View anchor;

    /** The URL the current tab was last asked to load. */
    private static String loaded() {
        ShadowLooper.idleMainLooper();
        return shadowOf(Launch.page()).getLastLoadedUrl();
    }

    @Before
    public void openBrowser() throws Exception {
        server = AppServer.start();
        SettingsManager.getInstance().setEngineIndex(0, true);
        activity = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
        ViewGroup root = activity.findViewById(R.id.e1);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SearchFrame) {
                frame = (SearchFrame) root.getChildAt(i);
            }
        }
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof QuickInputView) {
                quick = (QuickInputView) frame.getChildAt(i);
            }
        }
        input = frame.findViewById(R.id.wp);
        anchor = activity.findViewById(R.id.es);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void urlOpensInTheTabWordsOpenTheEngineSearchEmptyOpensNothing() {
        // the home page's search box opens the search page
        activity.findViewById(R.id.w6).performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());
        frame.onSearchStateChanged(4, "https://example.org/", anchor);
        assertEquals("https://example.org/", input.getText().toString());

        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.de), ShadowToast.getTextOfLatestToast());
        assertEquals(null, loaded());

        input.setText("example.com/a");
        frame.findViewById(R.id.wl).performClick();
        assertEquals("http://example.com/a", loaded());
        frame.onSearchStateChanged(3, "", anchor);
        input.setText("weather today");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.google.com/search?q=weather+today", loaded());
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, anchor.getVisibility());
    }

    @Test
    public void suggestionsWhileTypingHighlightedAndTheArrowFillsTheBox() {
        String page = "https://en.wikipedia.org/wiki/Weather";
        HistoryService.getInstance().recordVisit(page, "Weather - Wikipedia");
        frame.onSearchStateChanged(3, "", anchor);
        input.setText("weather");

        ListView list = frame.findViewById(R.id.a2f);
        ViewGroup words = (ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        Await.until(() -> words.getChildCount() > 0);
        assertEquals("weather radar", ((TextView) words.getChildAt(2)).getText().toString());
        Await.until(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        TextView title = row.findViewById(R.id.i1);
        Await.until(() -> title.getText() instanceof Spanned);
        ForegroundColorSpan[] marks = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(0xFFFFA500, marks[0].getForegroundColor());
        assertEquals("Weather", title.getText().subSequence(((Spanned) title.getText()).getSpanStart(marks[0]),
                ((Spanned) title.getText()).getSpanEnd(marks[0])).toString());

        row.findViewById(R.id.pc).performClick();
        assertEquals(page, input.getText().toString());
        words.getChildAt(2).performClick();
        assertEquals("https://www.google.com/search?q=weather+radar", loaded());
        frame.onSearchStateChanged(3, "", anchor);
        input.setText("weather");
        Await.until(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        assertEquals(page, loaded());
    }

    @Test
    public void oftenVisitedListOpensFillsTheBoxAndClears() {
        HistoryService history = HistoryService.getInstance();
        history.deleteBrowserHistory();
        history.recordVisit("https://mail.example/", "Mail");
        history.recordVisit("https://news.example/", "News");
        history.recordVisit("https://news.example/", "News");
        frame.onSearchStateChanged(3, "", anchor);

        ListView often = frame.findViewById(R.id.k1);
        Await.until(() -> often.getChildCount() == 2);
        assertEquals("https://news.example/", ((HistoryOftenInfo) often.getItemAtPosition(0)).getTheUrl());
        View clear = frame.findViewById(R.id.k3);
        assertEquals(View.VISIBLE, clear.getVisibility());
        often.getChildAt(1).findViewById(R.id.u1).performClick();
        assertEquals("https://mail.example/", input.getText().toString());
        often.performItemClick(often.getChildAt(0), 0, 0);
        assertEquals("https://news.example/", loaded());

        frame.onSearchStateChanged(3, "", anchor);
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        Await.until(() -> often.getAdapter().getCount() == 0);
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void quickInputKeysInsertIntoTheBox() {
        frame.onSearchStateChanged(3, "", anchor);
        quick.setVisibility(View.VISIBLE);
        quick.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        quick.layout(0, 0, 480, quick.getMeasuredHeight());

        tap(R.id.a27);
        input.append("example");
        tap(R.id.a2a);
        tap(R.id.a29);
        assertEquals("www.example.com/", input.getText().toString());

        input.setText("example.");
        input.setSelection(input.length());
        tap(R.id.a2a);
        assertEquals("example.com", input.getText().toString());
    }

    /** A finger on the key: the touch area over the keys takes it and clicks the key under it. */
    private void tap(int key) {
        View area = quick.findViewById(R.id.a2d);
        View button = quick.findViewById(key);
        float x = quick.findViewById(R.id.a25).getWidth() + button.getX() + button.getWidth() / 2f;
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void chooseTheSearchEngine() {
        frame.onSearchStateChanged(3, "", anchor);
        input.setText("weather");
        frame.findViewById(R.id.wn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView engines = dialog.findViewById(R.id.engine_list);
        Await.until(() -> engines.getChildCount() > 2);
        assertEquals(8, engines.getCount());
        assertEquals(View.VISIBLE, engines.getChildAt(0).findViewById(R.id.p8).getVisibility());
        assertEquals("Bing", ((TextView) engines.getChildAt(2).findViewById(R.id.engine_name)).getText().toString());
        engines.performItemClick(engines.getChildAt(2), 2, 2);
        assertEquals(2, SettingsManager.getInstance().getEngineIndex());
        assertFalse(dialog.isShowing());

        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.bing.com/search?q=weather", loaded());
    }
}
