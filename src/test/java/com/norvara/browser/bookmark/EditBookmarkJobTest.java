package com.norvara.browser.bookmark;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditBookmarkJobTest {

    /** Started as "Add to" starts it (AddFavMenuView: name and url), or with id as a bookmark row's edit button. */
    private EditBookmarkActivity open(int id, String name, String url) {
        Intent intent = new Intent(KKApp.getAppContext(), EditBookmarkActivity.class)
                .putExtra("name", name).putExtra("url", url);
        if (id != -1) {
            intent.putExtra("id", id);
        }
        EditBookmarkActivity activity = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void editBookmark_addsAndEdits_refusesEmptyTitleOrUrlOrNoTarget() {
        String url = "https://edit.example/";
        EditBookmarkActivity add = open(-1, "Edit me", url);
        ((EditText) add.findViewById(R.id.e5)).setText("  ");
        add.findViewById(R.id.pt).performClick();
        assertEquals(add.getString(R.string.ag), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.e5)).setText(" Lighthouses of Norway ");
        ((EditText) add.findViewById(R.id.e9)).setText("");
        add.findViewById(R.id.pt).performClick();
        assertEquals(add.getString(R.string.ag), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.e9)).setText(url);
        ((ToggleButton) add.findViewById(R.id.eh)).setChecked(false);
        ((ToggleButton) add.findViewById(R.id.el)).setChecked(false);
        ((ToggleButton) add.findViewById(R.id.ep)).setChecked(false);
        add.findViewById(R.id.pt).performClick();
        assertEquals(add.getString(R.string.af), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertFalse(BookmarkManager.getInstance().isBookmarked(url));

        ((ToggleButton) add.findViewById(R.id.eh)).setChecked(true);
        BookmarkActivity.refreshOnResume = false;
        add.findViewById(R.id.pt).performClick();
        assertTrue(add.isFinishing());
        assertTrue(BookmarkActivity.refreshOnResume);
        BookmarkEntry entry = BookmarkManager.getInstance().findByUrl(url);
        assertEquals("Lighthouses of Norway", entry.title);

        EditBookmarkActivity edit = open(entry.id, entry.title, entry.url);
        assertEquals(edit.getString(R.string.dd), ((android.widget.TextView) edit.findViewById(R.id.common_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.e5)).setText("Renamed");
        edit.findViewById(R.id.pt).performClick();
        assertEquals("Renamed", BookmarkManager.getInstance().findByUrl(url).title);
        assertEquals(1, countOf(url));
    }

    @Test
    public void quickAccess_keptUnderTheSavedUrl_onlyWhenSaved() {
        EditBookmarkActivity left = open(-1, "Quick", "https://quick.example/");
        ((ToggleButton) left.findViewById(R.id.ep)).setChecked(true);
        left.onBackPressed();
        assertFalse(((ToggleButton) open(-1, "Quick", "https://quick.example/").findViewById(R.id.ep)).isChecked());

        EditBookmarkActivity saved = open(-1, "Quick", "https://quick.example/");
        ((ToggleButton) saved.findViewById(R.id.ep)).setChecked(true);
        ((EditText) saved.findViewById(R.id.e9)).setText("https://quick.example/start");
        saved.findViewById(R.id.pt).performClick();
        assertTrue(saved.isFinishing());
        assertTrue(((ToggleButton) open(-1, "Quick", "https://quick.example/start").findViewById(R.id.ep)).isChecked());
    }

    private static int countOf(String url) {
        int n = 0;
        for (BookmarkEntry entry : BookmarkManager.getInstance().getBookmarks()) {
            n += url.equals(entry.url) ? 1 : 0;
        }
        return n;
    }
}
