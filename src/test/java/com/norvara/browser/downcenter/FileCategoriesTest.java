package com.norvara.browser.downcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.Await;
import com.norvara.browser.R;
import com.norvara.browser.downcenter.view.AbstractFileListView;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.utils.image.ImageLoader;
import com.norvara.browser.video.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category counts of the downloads screen and the lists they open. */
@RunWith(RobolectricTestRunner.class)
public class FileCategoriesTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static File file(String path) throws IOException {
        File file = new File(app().getExternalFilesDir(null), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    /** Started from the browser menu. */
    static DownloadActivity openDownloads() {
        Intent intent = Launch.screen(3);
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    /** Opens a category of the downloads screen and returns its list. */
    static Activity openCategory(DownloadActivity downloads, int id) {
        downloads.findViewById(id).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(FileClassifyDetailActivity.class, next).setup().get();
    }

    static AbstractFileListView<?> list(Activity category) {
        ShadowLooper.idleMainLooper();
        return (AbstractFileListView<?>) ((ViewGroup) category.findViewById(R.id.classify_list)).getChildAt(1);
    }

    static Intent click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The video rows built the thumbnail loader on this test's files: let the next test build its own. */
    @After
    public void dropThumbnailLoader() throws Exception {
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void categoriesCountTheirFilesAndOpenThem() throws Exception {
        MediaDb media = MediaDb.install();
        media.add(file("Pictures/a.jpg"), 1, "image/jpeg");
        media.add(file("Pictures/b.png"), 1, "image/png");
        media.add(file("Movies/c.mp4"), 3, "video/mp4");
        media.add(file("Download/d.pdf"), 0, "application/pdf");
        media.add(file("Download/e.bin"), 0, "application/octet-stream");
        media.add(file("Download/.Trash/f.bin"), 0, "application/octet-stream");
        DownloadActivity downloads = openDownloads();
        TextView images = (TextView) downloads.findViewById(R.id.zc);
        assertEquals("2", Await.until(() -> "2".equals(images.getText().toString()) ? "2" : null));
        String[] counts = new String[4];
        int[] ids = {R.id.za, R.id.zi, R.id.zm, R.id.zg};
        for (int i = 0; i < ids.length; i++) {
            counts[i] = ((TextView) downloads.findViewById(ids[i])).getText().toString();
        }
        assertEquals("1 1 1 0", String.join(" ", counts));

        AbstractFileListView<?> folders = list(openCategory(downloads, R.id.zb));
        assertEquals(1, folders.getCount());
        assertEquals(app().getString(R.string.jk, 2), ((TextView) folders.getChildAt(0).findViewById(R.id.a13)).getText());
        Intent folder = click(folders, 0);
        assertEquals(ImageFolderDetailsActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("Pictures", folder.getStringExtra("folder_name"));

        Intent video = click(list(openCategory(downloads, R.id.z_)), 0);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(file("Movies/c.mp4").getPath(), video.getStringExtra("filePath"));

        Intent doc = click(list(openCategory(downloads, R.id.zh)), 0);
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals("d.pdf", doc.getData().getLastPathSegment());

        Activity other = openCategory(downloads, R.id.zl);
        AbstractFileListView<?> others = list(other);
        assertEquals(1, others.getCount());
        assertEquals("e.bin", ((TextView) others.getChildAt(0).findViewById(R.id.a39)).getText());

        // edit mode: select all, share, delete
        other.findViewById(R.id.pt).performClick();
        other.findViewById(R.id.nq).performClick();
        other.findViewById(R.id.bar_complete).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());
        other.findViewById(R.id.nr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertFalse(new File(app().getExternalFilesDir(null), "Download/e.bin").exists());
        assertTrue(other.findViewById(R.id.classify_empty).isShown());
        assertEquals(0, (int) DownloadUtils.categoryCounts.get("other"));
    }
}
