package com.norvara.browser.settingcenter;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.downcenterpathdir.SettingDownloadPath;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingJobTest {

    @Test
    public void downloadSettings_wifiOnlySwitch_folderRowOpensThePathScreen_folderChangeShows() throws Exception {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class, Launch.screen(4)).setup().get();
        Context app = KKApp.getAppContext();
        ListView list = menu.findViewById(android.R.id.list);
        int position = menu.findPreference("download").getOrder();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        SettingDownloadActivity activity = Robolectric.buildActivity(SettingDownloadActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.ht).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SettingsManager.getInstance().isOnlyWifiDownload());
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        Intent wifi = sent.get(sent.size() - 1);
        assertEquals("com.norvara.browser.ACTION_DOWNLOAD_ONLY_WIFI", wifi.getAction());
        assertTrue(wifi.getBooleanExtra("key_only_wifi_download", false));

        activity.findViewById(R.id.hp).performClick();
        assertEquals(SettingDownloadPath.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String root = DownloadPathManager.getInstance().getInternalRoot();
        app.sendBroadcast(new Intent("com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED")
                .putExtra("key_down_root", root + "/Movies/"));
        ShadowLooper.idleMainLooper();
        assertEquals("Internal storage/Movies/",
                ((TextView) activity.findViewById(R.id.hr)).getText().toString());
    }
}
