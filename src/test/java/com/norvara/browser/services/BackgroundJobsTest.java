package com.norvara.browser.services;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.norvara.browser.Await;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.adjust.AdjustService;
import com.norvara.browser.service.SuggestionEventService;
import com.norvara.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads, attribution and the suggestion log as the program's start sets them going. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Test
    public void ads_switchComesFromTheServer_noAdToGiveLeavesTheBannersHidden() throws Exception {
        AppServer server = AppServer.start();
        try {
            BrowserActivity activity = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
            assertTrue(Await.until(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("AD_SWITCH", "").contains("\"adVersion\":\"1\"")));
            assertEquals(View.GONE, activity.findViewById(R.id.a0b).getVisibility());
            activity.findViewById(R.id.w6).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.k0).getVisibility());
            activity.findViewById(R.id.toolbar_home).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void attribution_leavingTheAppSchedulesTheSessionAlarmReturningCancelsIt() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_ADJUST_ALARM", true).commit();
        ActivityController<BrowserActivity> controller = Launch.browser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.org/")));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        long now = SystemClock.elapsedRealtime();
        controller.pause();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue("first run four hours on", alarm.triggerAtTime >= now + 4 * 3600 * 1000L);
        assertEquals(AdjustService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        controller.resume();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !SuggestionEventService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the start sends the stored suggestion events", started != null);
    }
}
