package com.norvara.browser.bookmark;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.manager.DownloadPathManager;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {
    private BookmarkManager store;

    @Before
    public void emptyStore() throws Exception {
        Launch.resetClickGuard();
        store = BookmarkManager.getInstance();
        List<String> urls = new ArrayList<>();
        for (BookmarkEntry entry : store.getBookmarks()) {
            urls.add(entry.url);
        }
        store.deleteByUrls(urls);
        store.add("A", "https://a.example/");
        store.add("B", "https://b.example/");
        store.add("C", "https://c.example/");
    }

    /** Started from the browser menu. */
    private ActivityController<BookmarkActivity> open() {
        Intent intent = Launch.screen(1);
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (BookmarkEntry entry : store.getBookmarks()) {
            titles.add(entry.title);
        }
        return titles;
    }

    private void chooseMenu(BookmarkActivity activity, int position) {
        activity.findViewById(R.id.xx).performClick();
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bookmarkList_tapOpens_dragMoves_longPressSelectsAndDeleteAsks() {
        BookmarkActivity activity = open().get();
        DragSortListView list = activity.findViewById(R.id.nu);
        assertEquals(3, list.getCount());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OPEN_HISTORY_OR_BOOKMARK_ITEM", opened.getAction());
        assertEquals("https://b.example/", opened.getStringExtra("com.norvara.browser.BrowserActivity.goto"));
        assertEquals(1, opened.getIntExtra("com.norvara.browser.BrowserActivity.type.from", 0));

        list.moveItem(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("B", "C", "A"), titles());
        assertEquals("A", ((BookmarkEntry) list.getItemAtPosition(2)).title);

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        CommonBottomBar3 bar = activity.findViewById(R.id.jq);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getDeleteBtn().isEnabled());
        list.performItemClick(list.getChildAt(1), 1, 1);
        bar.getDeleteBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("A"), titles());
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void bookmarkRow_editButtonOpensTheEditorForThisBookmark() {
        BookmarkActivity activity = open().get();
        activity.findViewById(R.id.pt).performClick();
        ShadowLooper.idleMainLooper();
        DragSortListView list = activity.findViewById(R.id.nu);
        View edit = list.getChildAt(2).findViewById(R.id.bookmark_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvara.browser.bookmark.EditBookmarkActivity", intent.getComponent().getClassName());
        assertEquals(store.findByUrl("https://c.example/").id, intent.getIntExtra("id", -1));
        assertEquals("C", intent.getStringExtra("name"));
        assertEquals("https://c.example/", intent.getStringExtra("url"));
    }

    @Test
    public void bookmarkMenu_exportCopiesTheFile_importAddsNewUrls_restoreBringsBackTheBackup() throws Exception {
        BookmarkActivity activity = open().get();

        chooseMenu(activity, 3);
        Intent export = shadowOf(activity).getNextStartedActivity();
        BookmarkExportActivity exporter = Robolectric.buildActivity(BookmarkExportActivity.class, export).setup().get();
        exporter.findViewById(R.id.fv).performClick();
        File folder = new File(DownloadPathManager.getInstance().getDownloadPath());
        File[] exported = folder.listFiles((dir, name) -> name.startsWith("GATOR_bookmark_"));
        assertEquals(1, exported.length);
        assertArrayEquals(Files.readAllBytes(new File(store.getBookmarkFilePath()).toPath()),
                Files.readAllBytes(exported[0].toPath()));

        chooseMenu(activity, 0);
        store.deleteByUrls(List.of("https://a.example/", "https://b.example/"));
        ShadowLooper.idleMainLooper();
        chooseMenu(activity, 1);
        assertEquals(List.of("A", "B", "C"), titles());
        assertEquals(3, ((ListView) activity.findViewById(R.id.nu)).getCount());

        try (FileOutputStream out = new FileOutputStream(new File(folder, "other.json"))) {
            out.write("[{\"title\":\"D\",\"url\":\"https://d.example/\"},{\"title\":\"A2\",\"url\":\"https://a.example/\"}]".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "notes.txt"))) {
            out.write("not bookmarks".getBytes("UTF-8"));
        }
        chooseMenu(activity, 2);
        BookmarkImportActivity importer = Robolectric.buildActivity(BookmarkImportActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView files = importer.findViewById(R.id.fw);
        ShadowLooper.idleMainLooper();
        pick(importer, files, "notes.txt");
        assertEquals(importer.getString(R.string.ej), ShadowToast.getTextOfLatestToast());
        assertFalse(BookmarkActivity.refreshOnResume);
        pick(importer, files, "other.json");
        assertEquals(importer.getString(R.string.ek), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A", "B", "C", "D"), titles());
        assertTrue(BookmarkActivity.refreshOnResume);
    }

    private void pick(BookmarkImportActivity importer, ListView files, String name) {
        for (int i = 0; i < files.getChildCount(); i++) {
            View row = files.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.he)).getText().toString())) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                row.performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void restoreWithoutBackupSaysItFailed() {
        new File(KKApp.getAppContext().getFilesDir(), "bookmarks_backup.json").delete();
        BookmarkActivity activity = open().get();
        chooseMenu(activity, 1);
        assertEquals(activity.getString(R.string.ac), ShadowToast.getTextOfLatestToast());
        assertEquals(3, store.getBookmarks().size());
    }
}
