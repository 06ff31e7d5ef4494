package com.norvara.browser.settingcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.Await;
import com.norvara.browser.KKApp;
import com.norvara.browser.Launch;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.kklibrary.utils.LocaleHelper;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.service.AdBlockService;
import com.norvara.browser.service.IAdBlockService;
import com.norvara.browser.token.AccountStore;
import com.norvara.browser.view.switchbutton.SwitchButton;
import com.norvara.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private Context app;

    @Before
    public void freshState() throws Exception {
        Launch.freshState();
        app = KKApp.getAppContext();
    }

    /** Starts the settings as MenuActions.openSettings does, taps the row with the key and starts what it opens. */
    private <T extends Activity> T openFromSettings(String key, Class<T> screen) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                Launch.screen(4)).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        int position = settings.findPreference(key).getOrder();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void settingsScreen_listsTheReadSettings_opensEachScreen_andTakesTheSlidingAction() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                Launch.screen(4)).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        int position = settings.findPreference("PORTRAIT_LOCKED").getOrder();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(SettingsManager.getInstance().isPortraitLocked());

        openFromSettings("adblock", AdBlockSettingActivity.class);
        openFromSettings("notify", NotifyManagerActivity.class);
        openFromSettings("accounts", SavedAccountActivity.class);
        openFromSettings("feedback", FeedBackActivity.class);

        // EdgeSlideController's intent asks for the swipe mode at once
        Intent sliding = new Intent(app, SettingActivity.class).setAction("com.norvara.browser.ACTION_EMPHASIZE_SLIDING");
        Robolectric.buildActivity(SettingActivity.class, sliding).setup();
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        modes.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, SettingsManager.getInstance().getSwipeGestureMode());
    }

    @Test
    public void adBlockSettings_switchesReachTheService_andTheCountIsShared() throws Exception {
        SettingsManager.getInstance().addAdBlockCount();
        SettingsManager.getInstance().addAdBlockCount();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "winAdblock.dat"))) {
            out.write("||ads.example^\n".getBytes("UTF-8"));
        }
        IBinder binder = Robolectric.buildService(AdBlockService.class).create().get().onBind(new Intent());
        IAdBlockService service = IAdBlockService.Stub.asInterface(binder);
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.whatsapp"));

        AdBlockSettingActivity activity = openFromSettings("adblock", AdBlockSettingActivity.class);
        assertEquals("2", ((TextView) activity.findViewById(R.id.o3)).getText().toString());
        SwitchButton second = activity.findViewById(R.id.dy);
        assertFalse(second.isChecked());
        assertEquals("", service.filterUrl("https://ads.example/banner.js"));
        activity.findViewById(R.id.dx).performClick();
        assertTrue(SettingsManager.getInstance().isAdBlockSecondOptionEnabled());
        assertEquals("||ads.example^", service.filterUrl("https://ads.example/banner.js"));

        activity.findViewById(R.id.dv).performClick();
        assertFalse(SettingsManager.getInstance().isAdBlockEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.dx).getVisibility());

        activity.findViewById(R.id.du).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ph).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("I blocked 2 ads with the Norvara browser--https://www.norvara.example/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void notificationSettings_rowsToggleTheKeptSwitches() {
        NotifyManagerActivity activity = openFromSettings("notify", NotifyManagerActivity.class);
        assertTrue(((SwitchButton) activity.findViewById(R.id.j3)).isChecked());
        activity.findViewById(R.id.j1).performClick();
        assertFalse(SettingsManager.getInstance().getNotifyEnabled());
        assertTrue(SettingsManager.getInstance().getMessageNotifyEnabled());
        activity.findViewById(R.id.iy).performClick();
        assertFalse(SettingsManager.getInstance().getMessageNotifyEnabled());

        NotifyManagerActivity again = openFromSettings("notify", NotifyManagerActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.j3)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.j0)).isChecked());
    }

    @Test
    public void savedAccounts_listSwitchSelectAndDelete() {
        AccountStore.getInstance().init(app);
        AccountStore.getInstance().loadAccounts(1, true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("accounts.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        for (String[] login : new String[][]{{"https://mail.example/", "ann"}, {"https://shop.example/", "bob"}}) {
            ContentValues values = new ContentValues();
            values.put("url", login[0]);
            values.put("username", login[1]);
            values.put("password", "secret");
            db.insert("accounts", null, values);
        }
        db.close();

        SavedAccountActivity activity = openFromSettings("accounts", SavedAccountActivity.class);
        ListView list = activity.findViewById(R.id.jp);
        assertEquals(2, list.getCount());
        assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(R.id.account_user)).getText().toString());

        activity.findViewById(R.id.jo).performClick();
        assertFalse(SettingsManager.getInstance().isAccountSavingEnabled());

        // a long press starts the edit mode with the pressed row checked
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        CommonBottomBar3 bar = activity.findViewById(R.id.jq);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getDeleteBtn().isEnabled());
        bar.getDeleteBtn().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        assertEquals("ann", AccountStore.getInstance().loadAccounts(100, true).get(0).userName);

        list.getChildAt(0).performClick();
        bar.getDeleteBtn().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AccountStore.getInstance().loadAccounts(100, true).size());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.jr).getVisibility());
    }

    @Test
    public void feedback_sendsContentContactAndDeviceFields_refusesEmptyContent() throws Exception {
        AppServer server = AppServer.start();
        // pages reach the screen through the bridge the tab registers
        BrowserActivity browser = Launch.browser(new Intent(Intent.ACTION_MAIN)).get();
        ((FeedBackBridge) shadowOf(Launch.page()).getJavascriptInterface("feedBack")).onFeedBack();
        Intent fromPage = shadowOf(browser).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), fromPage.getComponent().getClassName());

        FeedBackActivity activity = openFromSettings("feedback", FeedBackActivity.class);
        TextView send = activity.findViewById(R.id.pt);
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.i7)).setText("Pages load slowly");
        ((EditText) activity.findViewById(R.id.i8)).setText("ann@mail.example");
        assertTrue(send.isEnabled());

        activity.findViewById(R.id.i_).performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(CommonConstants.whatsappGroupUrl, group.getStringExtra("system_content_url"));

        Field loaded = FeedBackActivity.class.getDeclaredField("systemVersion");
        loaded.setAccessible(true);
        Await.until(() -> get(loaded, activity));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        send.performClick();
        Await.until(() -> activity.isFinishing());
        Map<String, String> sent = server.feedbacks.get(0);
        assertEquals("Pages load slowly", sent.get("content"));
        assertEquals("ann@mail.example", sent.get("contact"));
        assertEquals(Build.MODEL, sent.get("phoneModel"));
        assertEquals(Build.VERSION.RELEASE, sent.get("systemVersion"));
        assertEquals(LocaleHelper.getNetworkType(app), sent.get("networkType"));
        assertEquals("gator", sent.get("channelId"));
        assertEquals(activity.getString(R.string.dz), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.i7)).setText("");
        assertFalse(send.isEnabled());

        // with the server gone the screen stays and says so
        server.stop();
        FeedBackActivity again = openFromSettings("feedback", FeedBackActivity.class);
        ((EditText) again.findViewById(R.id.i7)).setText("Still slow");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        again.findViewById(R.id.pt).performClick();
        Await.until(() -> again.getString(R.string.dv).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.dv), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
