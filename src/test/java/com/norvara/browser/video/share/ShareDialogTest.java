package com.norvara.browser.video.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.norvara.browser.Await;
import com.norvara.browser.ImageHost;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.manager.DownloadPathManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private Activity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
        packages = shadowOf(activity.getPackageManager());
        for (String app : new String[]{"com.facebook.katana", "com.whatsapp"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            packages.installPackage(info);
        }
    }

    @Test
    public void sharesALongPressedImageWithTheImageAttached() {
        Launch.longPress(WebView.HitTestResult.IMAGE_TYPE, ImageHost.url("album/1.png")).getContentView()
                .findViewById(R.id.uk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_facebook).performClick();

        Intent share = Await.until(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(share);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("image/*", share.getType());
        File saved = new File(DownloadPathManager.getInstance().getImageDir(), "js_share_img.jpg");
        assertTrue(saved.exists());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesTextWithTheAppIconAndVideoLinksBySms() {
        new ShareDialog(activity, "Blocked 12 ads--", "https://norvara.example/", ShareDialog.SHARE_TYPE_IMG_SHARE).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.ph).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Blocked 12 ads--https://norvara.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        // the SMS app is addressed by its package and activity
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);
        new UrlShareDialog(activity, "https://video.example/clip.mp4").show();
        ShadowDialog.getLatestDialog().findViewById(R.id.rg).performClick();
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity", share.getComponent().getClassName());
        assertTrue(share.getStringExtra("sms_body").endsWith(" https://video.example/clip.mp4"));
    }
}
