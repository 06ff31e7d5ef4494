package com.norvara.browser.downcenterpathdir;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.utils.DownloadRecordUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download folder is picked on the device's storage (a subfolder), saved and announced. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest {

    @Before
    public void resetClickGuard() throws Exception {
        Launch.resetClickGuard();
    }

    /** The download records outlive the test (DownloadRecordUtils keeps the first test's file): forget the folder. */
    @After
    public void forgetFolder() {
        DownloadRecordUtils.putString("key_down_root", null);
        DownloadRecordUtils.commit();
    }

    /** Started as the download settings start it. */
    private SettingDownloadPath open() {
        return Robolectric.buildActivity(SettingDownloadPath.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingDownloadPath.class)).setup().get();
    }

    @Test
    public void subfolderOfTheDeviceStorageBecomesTheDownloadFolder() {
        File stuff = new File(DownloadPathManager.getInstance().getInternalRoot(), "Stuff");
        stuff.mkdirs();
        SettingDownloadPath settings = open();
        settings.findViewById(R.id.kp).performClick();
        SelectDownloadDir select = Robolectric.buildActivity(SelectDownloadDir.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView folders = (ListView) select.findViewById(R.id.fw);
        ShadowLooper.idleMainLooper();
        folders.getChildAt(1).performClick();
        assertEquals("Internal storage/Stuff/", ((TextView) select.findViewById(R.id.fm)).getText().toString());
        TextView confirm = (TextView) select.findViewById(R.id.fv);
        assertEquals(app().getString(R.string.g4), confirm.getText().toString());
        confirm.performClick();
        assertEquals(stuff.getPath() + "/", DownloadPathManager.getInstance().getDownloadPath());
        Intent changed = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED", changed.getAction());
        assertEquals(stuff.getPath() + "/", changed.getStringExtra("key_down_root"));
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.bl, "Internal storage/Stuff/"),
                ((TextView) settings.findViewById(R.id.l1)).getText().toString());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutAnSdCardItsEntryIsHiddenAndSaysSo() {
        SettingDownloadPath settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.kv).getVisibility());
        settings.findViewById(R.id.kv).performClick();
        assertEquals(app().getString(R.string.cn), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }
}
