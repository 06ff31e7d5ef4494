package com.norvara.browser.imagebrowse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.ImageHost;
import com.norvara.browser.MediaStoreStandIn;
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

    @Test
    public void swipesSharesSavesAndClosesOnTap() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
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
        assertEquals(saved.getPath(), MediaStoreStandIn.added.get(0));

        PhotoView photo = activity.findViewById(R.id.cl);
        photo.getOnViewTapListener().onViewTap(photo, 10, 10);
        assertTrue(activity.isFinishing());
    }
}
