package com.norvara.browser.home;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.KKApp;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.common.settings.EngineResourceMap;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.listener.ConfigUpdateListener;
import com.norvara.browser.token.TokenFetcher;
import com.norvara.browser.update.AppUpdateChecker;
import com.norvara.browser.update.ConfigUpdater;
import com.norvara.browser.update.DownloadApkService;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.server.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String stored(String key) {
        return DownloadRecordUtils.getString(key, null);
    }

    /** Runs DownloadApkService with the tip's intent; hands it the file as DownloadManager leaves it. */
    private static ServiceController<DownloadApkService> downloadApk(Intent intent) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) KKApp.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE));
        final int before = downloads.getRequestCount();
        ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, intent).create();
        service.startCommand(0, 1);
        DownloadManager.Request request = Await.until(() -> downloads.getRequestCount() == before ? null : downloads.getRequest(before));
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        assertEquals(stored(EngineResourceMap.urlKey), shadow.getUri().toString());
        File apk = new File(shadow.getDestination().getPath());
        if (apk.exists()) {   // as DownloadManager does, a taken name gets a number
            apk = new File(apk.getParent(), "gatorbrowser-1.apk");
        }
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        KKApp.getAppContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadow.getId()));
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Before
    public void deviceSetup() {
        // as on a device: the public folders (Download) lie in the external storage, and the device has an id
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Settings.Secure.putString(KKApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5a6b7c8d9e0f1a2b");
    }

    @Test
    public void newVersion_tipAtTheStart_downloadCheckedByMd5_opensInstaller() throws Exception {
        for (String key : new String[]{EngineResourceMap.urlKey, EngineResourceMap.descKey, EngineResourceMap.md5Key}) {
            DownloadRecordUtils.putString(key, null);   // no update known yet
        }
        DownloadRecordUtils.putLong(EngineResourceMap.updateLastTimeKey, 0);
        DownloadRecordUtils.commit();
        // the server offers the installed version: nothing stored, no tip
        AppUpdateChecker.checkUpdate(() -> fail("no newer version"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(stored(EngineResourceMap.urlKey));

        server.latestVersionCode = 2;
        try {
            Launch.browser(new Intent(Intent.ACTION_MAIN));
            Await.until(() -> stored(EngineResourceMap.urlKey));
        } finally {
            server.latestVersionCode = 1;
        }
        assertEquals(server.url() + "update/norvara.apk", stored(EngineResourceMap.urlKey));
        assertEquals(2000L, DownloadRecordUtils.getLong(EngineResourceMap.updateLastTimeKey, 0));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("Norvara 1.1", ((TextView) tip.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(AppConstants.hasShownUpdateTip);

        tip.findViewById(R.id.ol).performClick();
        assertFalse(tip.isShowing());
        Intent started = Launch.startedService(DownloadApkService.class);
        assertEquals(stored(EngineResourceMap.urlKey), started.getStringExtra("download_url"));
        assertEquals(stored(EngineResourceMap.md5Key), started.getStringExtra("download_md5"));

        // a package whose MD5 differs is not installed
        downloadApk(new Intent(started).putExtra("download_md5", "0123456789abcdef0123456789abcdef"));
        assertNull(shadowOf(KKApp.getInstance()).getNextStartedActivity());

        // a package left from an earlier update is replaced
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "gatorbrowser.apk").toPath(), "old".getBytes());
        downloadApk(started);
        Intent installer = shadowOf(KKApp.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("Download/gatorbrowser.apk"));
    }

    @Test
    public void configFiles_changedOnesByMd5IntoFilesDir() throws Exception {
        final List<String> updated = Collections.synchronizedList(new ArrayList<String>());
        // as the start passes it: each updated file is reported (the page scripts are then reloaded)
        ConfigUpdateListener listener = (name, file) -> updated.add(name);
        new ConfigUpdater(listener).run();
        assertTrue(Await.until(() -> updated.size() == 2));
        File js = new File(KKApp.getAppContext().getFilesDir(), "script/kk-common/kk-common.js");
        assertEquals(server.configFiles.get("script/kk-common/kk-common.js"), new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));

        // unchanged files are left alone; a changed one is fetched again
        updated.clear();
        server.configFiles.put("script/kk-common/kk-common.js", "document.title;");
        new ConfigUpdater(listener).run();
        Await.until(() -> !updated.isEmpty());
        Thread.sleep(300);
        assertEquals(Collections.singletonList("script/kk-common/kk-common.js"), updated);
        assertEquals("document.title;", new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deviceToken_fromTheDeviceData_failureReported() throws Exception {
        final List<String> tokens = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        new TokenFetcher((code, message, token) -> {
            codes.add(code);
            tokens.add(token);
        }).run();
        new TokenFetcher((code, message, token) -> tokens.add(token)).run();
        assertEquals(Collections.singletonList(TokenFetcher.CODE_SUCCESS), codes);
        assertTrue(tokens.get(0).matches("[0-9a-f]{32}"));
        assertEquals(tokens.get(0), tokens.get(1));

        String url = CommonConstants.tokenInitUrl;
        CommonConstants.tokenInitUrl = "http://127.0.0.1:1/auth/init_token.php";
        try {
            new TokenFetcher((code, message, token) -> codes.add(code)).run();
        } finally {
            CommonConstants.tokenInitUrl = url;
        }
        assertEquals(TokenFetcher.CODE_FAILURE, (int) codes.get(1));
    }
}
