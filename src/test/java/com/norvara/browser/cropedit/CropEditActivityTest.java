package com.norvara.browser.cropedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvara.browser.Launch;
import com.norvara.browser.Await;
import com.norvara.browser.ImageHost;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.video.share.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.sprite2d.apps.pp.PainterCanvas;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropEditActivityTest {

    @Test
    public void editsTheSharedImageThenSharesAndSavesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Launch.resetClickGuard();
        Activity page = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        new ShareDialog(page, ImageHost.url("photo.png"), ShareDialog.SHARE_TYPE_FACEBOOK_ALBUM).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.yw).performClick();
        Intent edit = Await.until(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(CropEditActivity.class.getName(), edit.getComponent().getClassName());

        CropEditActivity activity = Robolectric.buildActivity(CropEditActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        PainterCanvas canvas = activity.findViewById(R.id.gl);
        View undo = activity.findViewById(R.id.gh);

        // paint a stroke, then undo it
        drag(canvas, 10, 10, 60, 60);
        assertEquals(1, PainterCanvas.b);
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertEquals(0, PainterCanvas.b);
        assertFalse(undo.isEnabled());

        // crop: the cropped picture comes back to the canvas
        click(activity, R.id.gd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gv).getVisibility());
        click(activity, R.id.ym);
        assertEquals(View.GONE, activity.findViewById(R.id.gv).getVisibility());
        assertEquals(View.VISIBLE, canvas.getVisibility());

        // mosaic over a part, then done
        click(activity, R.id.ge);
        MosaicsView mosaic = activity.findViewById(R.id.gx);
        assertEquals(View.VISIBLE, mosaic.getVisibility());
        ShadowLooper.idleMainLooper();
        drag(mosaic.getChildAt(0), 5, 5, 40, 5);
        clickText(mosaic, activity.getString(R.string.mosaic_done));
        assertEquals(View.GONE, mosaic.getVisibility());
        assertEquals(View.VISIBLE, canvas.getVisibility());

        // share the picture with Facebook
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        click(activity, R.id.gj);
        File shot = new File(DownloadPathManager.getInstance().getDownloadPath(), "share_shot.png");
        assertTrue(Await.until(shot::exists));
        click(activity, R.id.btn_share_facebook);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(activity, R.id.yn);

        // after sharing, leaving asks again only once something new is painted
        drag(canvas, 20, 20, 30, 70);
        // leave: the save button writes a PNG into the download folder and closes the editor
        click(activity, R.id.gi);
        ShadowDialog.getLatestDialog().findViewById(R.id.ol).performClick();
        assertTrue(Await.until(activity::isFinishing));
        File[] saved = new File(DownloadPathManager.getInstance().getDownloadPath()).listFiles(
                (dir, name) -> name.matches("\\d+\\.png"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
    }

    private static void click(Activity activity, int id) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(id).performClick();
    }

    private static void clickText(View root, String text) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
