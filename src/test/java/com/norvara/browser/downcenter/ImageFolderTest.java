package com.norvara.browser.downcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static com.norvara.browser.downcenter.FileCategoriesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image folder's grid (select, delete, move, rename, properties) and the gallery (share, wallpaper, delete). */
@RunWith(RobolectricTestRunner.class)
public class ImageFolderTest {
    private MediaDb media;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Launch.resetClickGuard();
        media = MediaDb.install();
        folder = new File(app().getExternalFilesDir(null), "Pictures");
        folder.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            media.add(file, 1, "image/png");
        }
    }

    /** Opened as the image category's list opens a folder (ImageListView.openItem). */
    private ActivityController<ImageFolderDetailsActivity> openFolder() {
        Intent intent = new Intent(app(), ImageFolderDetailsActivity.class)
                .putExtra("folder_id", (long) folder.getPath().hashCode()).putExtra("folder_name", "Pictures");
        ActivityController<ImageFolderDetailsActivity> controller =
                Robolectric.buildActivity(ImageFolderDetailsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static GridView grid(Activity folder) {
        ShadowLooper.idleMainLooper();
        return (GridView) folder.findViewById(R.id.ik);
    }

    /** Long-presses the first image (select mode) and opens the menu of the selection. */
    private static View menuItem(Activity folder, int id) {
        GridView grid = grid(folder);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        folder.findViewById(R.id.ip).performClick();
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private String[] paths() {
        Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, "_data");
        String[] paths = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            paths[i] = new File(cursor.getString(0)).getName();
        }
        cursor.close();
        java.util.Arrays.sort(paths);
        return paths;
    }

    @Test
    public void gridSelectsRenamesShowsPropertiesMovesAndDeletes() {
        ActivityController<ImageFolderDetailsActivity> controller = openFolder();
        ImageFolderDetailsActivity activity = controller.get();
        assertEquals(2, grid(activity).getCount());

        menuItem(activity, R.id.rp).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.e5)).setText("c.png");
        rename.findViewById(R.id.ol).performClick();
        assertTrue(new File(folder, "c.png").exists());
        assertEquals("b.png c.png", String.join(" ", paths()));

        menuItem(activity, R.id.st).performClick();
        Intent prop = shadowOf(app()).getNextStartedActivity();
        Activity props = Robolectric.buildActivity(FilePropActivity.class, prop).setup().get();
        assertEquals("c.png", ((TextView) props.findViewById(R.id.detail_name)).getText().toString());

        File album = new File(folder.getParentFile(), "Album");
        new File(album, "Inner").mkdirs();
        menuItem(activity, R.id.ss).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        ChooseDirActivity chooser = Robolectric.buildActivity(ChooseDirActivity.class,
                choose.putExtra("key_current_down_folder", folder.getParent())).setup().get();
        ListView folders = (ListView) chooser.findViewById(R.id.choose_list);
        ShadowLooper.idleMainLooper();
        folders.getChildAt(0).performClick();
        chooser.findViewById(R.id.choose_confirm).performClick();
        shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(new File(album, "c.png").exists());
        assertEquals("b.png c.png", String.join(" ", paths()));

        GridView grid = grid(activity);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.io).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertFalse(new File(folder, "b.png").exists());
        assertEquals("c.png", String.join(" ", paths()));
        assertEquals(0, grid(activity).getCount());
    }

    @Test
    public void galleryPagesSharesSetsWallpaperAndDeletes() {
        ImageFolderDetailsActivity activity = openFolder().get();
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(app()).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        TextView counter = (TextView) gallery.findViewById(R.id.it);
        assertEquals("2/2", counter.getText().toString());

        gallery.findViewById(R.id.iw).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shown = ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();

        gallery.findViewById(R.id.iv).performClick();
        Activity wallpaper = Robolectric.buildActivity(SetWallpaperActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        wallpaper.findViewById(R.id.wallpaper_set).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.findViewById(R.id.ix).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(folder, shown).exists());
        assertEquals("1/1", counter.getText().toString());
        assertEquals(1, paths().length);
    }
}
