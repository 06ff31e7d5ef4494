package com.norvara.browser.imagebrowse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.ImageHost;
import com.norvara.browser.R;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.video.share.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseGalleryActivityTest {

    /** The device's media store, as far as the gallery uses it: it takes in the paths of new files. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> added = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values.getAsString("_data"));
            return Uri.withAppendedPath(uri, String.valueOf(added.size()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void swipesSharesSavesAndClosesOnTap() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        List<ImageInfo> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(new ImageInfo(ImageHost.url("album/img" + i + ".png"), 96, 96, ImageHost.url("me.png"), "user" + i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseGalleryActivity.class)
                .putExtra("position", 1).putExtra("image_list", new ImageListData(images));
        ImageBrowseGalleryActivity activity = Robolectric.buildActivity(ImageBrowseGalleryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView author = activity.findViewById(R.id.ih);
        assertEquals("user1", author.getText().toString());

        ViewPager pager = activity.findViewById(R.id.eh);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("user2", author.getText().toString());

        activity.findViewById(R.id.gj).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.ii).performClick();
        File saved = new File(DownloadPathManager.getInstance().getDownloadPath(), "img2.png");
        assertTrue(Await.until(() -> activity.getString(R.string.gc).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(saved.exists());
        assertEquals(saved.getPath(), MediaStoreProvider.added.get(0));

        PhotoView photo = activity.findViewById(R.id.cl);
        photo.getOnViewTapListener().onViewTap(photo, 10, 10);
        assertTrue(activity.isFinishing());
    }
}
