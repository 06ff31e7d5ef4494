package com.norvara.browser.folder;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The folder list rows (FolderAdapter, FileItem) of the folder pickers. */
@RunWith(RobolectricTestRunner.class)
public class FolderAdapterTest {

    private static FolderItem item(String title, String path, int count, boolean directory) {
        FolderItem item = new FolderItem();
        item.title = title;
        item.path = path;
        item.itemCount = count;
        item.isDirectory = directory;
        return item;
    }

    @Test
    public void rowsShowFoldersAndFilesAndReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        FolderAdapter adapter = new FolderAdapter(activity, (path, isDirectory) -> clicks.add(path + " " + isDirectory));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        adapter.replaceItems(Arrays.asList(item("Music", "/sd/Music", 3, true), item("a.html", "/sd/a.html", 0, false)));

        FileItem folder = (FileItem) adapter.getView(0, null, list);
        FileItem file = (FileItem) adapter.getView(1, null, list);
        assertEquals("Music", ((TextView) folder.findViewById(R.id.he)).getText().toString());
        assertEquals("3 items", ((TextView) folder.findViewById(R.id.tq)).getText().toString());
        assertEquals(activity.getString(R.string.aw), ((TextView) file.findViewById(R.id.tq)).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        folder.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        file.performClick();
        assertEquals(Arrays.asList("/sd/Music true", "/sd/a.html false"), clicks);
    }
}
