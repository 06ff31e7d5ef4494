package com.norvara.browser.downcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.downcenter.uncompress.UncompressInfo;
import com.norvara.browser.downcenter.view.AbstractFileListView;
import com.norvara.browser.filechooser.ListDialog;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.utils.CustomToastActivity;
import com.norvara.browser.utils.FileOpenUtils;
import com.norvara.browser.utils.PendingPathStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.norvara.browser.downcenter.FileCategoriesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A zip of the archives category is extracted, and its folder is browsed, opened and changed. */
@RunWith(RobolectricTestRunner.class)
public class ExtractedArchiveTest {

    private static List<String> names(ListView list) {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((UncompressInfo) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The names in the list, sorted. */
    private static String shown(ListView list) {
        List<String> names = names(list);
        Collections.sort(names);
        return names.toString();
    }

    private static void longPress(ListView list, String name, int menuPosition) {
        int position = names(list).indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, menuPosition, menuPosition);
    }

    private static void tap(ListView list, String name) {
        int position = names(list).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Checks kept.txt in the edit mode and picks an item of the more-menu. */
    private static void moreMenu(Activity folders, ListView list, int id) {
        folders.findViewById(R.id.js).performClick();
        tap(list, "kept.txt");
        folders.findViewById(R.id.operate_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void zipIsExtractedBrowsedOpenedAndChanged() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File zip = new File(download, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"docs/a.txt", "notes.txt", "old.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        MediaDb.install().add(zip, 0, "application/zip");
        Activity archives = FileCategoriesTest.openCategory(FileCategoriesTest.openDownloads(), R.id.zf);
        AbstractFileListView<?> zips = FileCategoriesTest.list(archives);
        Intent toast = FileCategoriesTest.click(zips, 0);
        assertEquals(CustomToastActivity.class.getName(), toast.getComponent().getClassName());
        Robolectric.buildActivity(CustomToastActivity.class, toast).setup().get().findViewById(R.id.q3).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        DecompresstionFolderActivity folders = Robolectric.buildActivity(DecompresstionFolderActivity.class, open)
                .setup().get();
        ListView list = (ListView) folders.findViewById(R.id.gy);
        // beside the folder that the browser makes there for its shared images
        assertTrue(shown(list).endsWith("pack]"));

        tap(list, "pack");
        assertEquals("[docs, notes.txt, old.txt]", shown(list));
        tap(list, "notes.txt");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());

        longPress(list, "notes.txt", 2);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.e5)).setText("kept.txt");
        rename.findViewById(R.id.ol).performClick();
        assertTrue(names(list).contains("kept.txt"));
        longPress(list, "kept.txt", 3);
        assertEquals(FilePropActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        longPress(list, "kept.txt", 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());

        moreMenu(folders, list, R.id.rp);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.e5) != null);
        ShadowDialog.getLatestDialog().dismiss();
        longPress(list, "old.txt", 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertFalse(new File(download, "pack/old.txt").exists());
        assertEquals("[docs, kept.txt]", shown(list));

        moreMenu(folders, list, R.id.ss);
        Intent move = shadowOf(folders).getNextStartedActivity();
        assertEquals(new File(download, "pack/kept.txt").getPath(), move.getStringArrayListExtra("old_paths").get(0));
        ChooseDirActivity chooser = Robolectric.buildActivity(ChooseDirActivity.class, move).setup().get();
        chooser.findViewById(R.id.choose_confirm).performClick();
        shadowOf(folders).receiveResult(move, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(new File(DownloadPathManager.getInstance().getDownloadPath(), "kept.txt").exists());
        assertEquals("[docs]", shown(list));

        folders.onBackPressed();
        assertTrue(shown(list).endsWith("pack]"));
        folders.onBackPressed();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals("zip_file", back.getStringExtra("type"));
    }

    @Test
    public void brokenZipIsNotRecordedAndVanishedFoldersAreDropped() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File broken = new File(download, "broken.zip");
        java.nio.file.Files.write(broken.toPath(), "PK\3\4 not a zip".getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileOpenUtils.openFile(broken, activity);
        assertEquals(app().getString(R.string.extract_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(PendingPathStore.getAll().isEmpty());

        File gone = new File(download, "gone");
        PendingPathStore.put(gone.getPath(), false);
        PendingPathStore.put(new File(download, "kept").getPath(), false);
        new File(download, "kept").mkdirs();
        PendingPathStore.save();
        DecompresstionFolderActivity folders = Robolectric.buildActivity(DecompresstionFolderActivity.class).setup().get();
        assertEquals("[kept]", shown((ListView) folders.findViewById(R.id.gy)));
        assertEquals("[" + new File(download, "kept").getPath() + "]", PendingPathStore.getAll().keySet().toString());
    }
}
