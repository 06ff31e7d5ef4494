package com.norvara.browser.downcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.DialogToastActivity;
import com.norvara.browser.downcenter_structure.DownloadCenter;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.CustomToastActivity;
import com.norvara.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.norvara.browser.downcenter.FileCategoriesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A started download shows the clickable toast, whose click opens the download list, Wi-Fi only as set. */
@RunWith(RobolectricTestRunner.class)
public class DownloadToastTest {

    @Test
    public void downloadStartedToastOpensTheList() throws Exception {
        AppServer server = AppServer.start();
        try {
            // on Wi-Fi, with "Wi-Fi only" on in the settings
            Launch.freshState();
            SettingsManager.getInstance().setOnlyWifiDownload(true);
            shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            DownloadManager.startDownload("http://page.example/", server.url() + "/image.jpg");
            Robolectric.buildService(DownloadService.class, shadowOf(app()).getNextStartedService()).create()
                    .startCommand(0, 1);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(DialogToastActivity.class.getName(), started.getComponent().getClassName());
            Activity dialog = Robolectric.buildActivity(DialogToastActivity.class, started).setup().get();
            assertTrue(dialog.isFinishing());

            Intent toast = shadowOf(dialog).getNextStartedActivity();
            assertEquals(CustomToastActivity.class.getName(), toast.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(CustomToastActivity.class, toast).setup().get();
            assertEquals(app().getString(R.string.download_tip),
                    ((android.widget.TextView) shown.findViewById(R.id.q1)).getText().toString());
            shown.findViewById(R.id.q3).performClick();
            Intent list = shadowOf(app()).getNextStartedActivity();
            assertEquals(DownloadActivity.class.getName(), list.getComponent().getClassName());
            assertTrue(shown.isFinishing());
            Robolectric.buildActivity(DownloadActivity.class, list).setup();
            assertTrue(DownloadCenter.getInstance().active);
        } finally {
            SettingsManager.getInstance().setOnlyWifiDownload(false);
            server.stop();
        }
    }
}
