package com.norvara.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.view.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void asksForStorageAndSendsADenialToTheAppSettings() {
        Activity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        PermissionHelper.requestPermissions(activity);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // a denied location alone is let go; a denied storage brings up the dialog
        PermissionHelper.onRequestPermissionsResult(activity, 100,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, DENIED);
        assertNull(ShadowDialog.getLatestDialog());
        PermissionHelper.onRequestPermissionsResult(activity, 100,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qw).getVisibility());

        dialog.findViewById(R.id.qn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.norvara.browser", settings.getDataString());
        assertFalse(dialog.isShowing());
    }
}
