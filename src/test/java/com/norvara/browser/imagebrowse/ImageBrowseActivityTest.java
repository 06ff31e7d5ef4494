package com.norvara.browser.imagebrowse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.norvara.browser.ImageHost;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.manager.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

    /** The page's album list: {"imgs":[{url,width,height,profPic,username}]}. */
    static String album(int count) {
        StringBuilder json = new StringBuilder("{\"imgs\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"url\":\"").append(ImageHost.url("a/" + i + ".png"))
                    .append("\",\"width\":96,\"height\":96,\"profPic\":\"\",\"username\":\"user").append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void showsTheAlbumAndAsksThePageForMoreNearTheEnd() {
        Activity page = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ActivityController<ImageBrowseActivity> controller = Robolectric.buildActivity(ImageBrowseActivity.class,
                new Intent(page, ImageBrowseActivity.class).putExtra("image_list", album(30))).setup();
        ImageBrowseActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.ic);
        ShadowLooper.idleMainLooper();
        assertEquals(30, grid.getAdapter().getItemCount());

        grid.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        WebView tab = AppContext.getInstance().getController().getCurrentTab().getWebView().getWebViewHolder();
        assertEquals("javascript:loadMoreImages();", shadowOf(tab).getLastEvaluatedJavascript());

        // the page's answer, the longer list, comes back as a new intent
        controller.newIntent(new Intent(page, ImageBrowseActivity.class).putExtra("image_list", album(45)));
        ShadowLooper.idleMainLooper();
        assertEquals(45, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(grid.getChildAdapterPosition(grid.getChildAt(0))).itemView.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowseGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(45, ((ImageListData) gallery.getSerializableExtra("image_list")).imgs.size());
    }

    @Test
    public void theOverlayGridAppendsTheNewImages() {
        Activity page = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ImageBrowseView view = new ImageBrowseView(page);
        view.appendImages(album(4));
        view.appendImages(album(6));
        assertEquals(6, view.getAdapter().getItemCount());
        view.hide();
        assertEquals(0, view.getAdapter().getItemCount());
    }
}
