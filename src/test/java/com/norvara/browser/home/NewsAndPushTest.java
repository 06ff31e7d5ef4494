package com.norvara.browser.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norvara.browser.Launch;
import com.norvara.browser.Await;
import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SystemNewsDao;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.push.CustomFirebaseMessagingService;
import com.norvara.browser.push.SystemNewsListActivity;
import com.norvara.browser.push.topic.TopicSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsAndPushTest {
    private final Context app = KKApp.getAppContext();

    @Before
    public void emptyStore() throws Exception {
        HomeStore.reset();
    }

    /** Hands a message to the push service as the push stand-in does (data as extras). */
    private static void push(String... keyValues) {
        Intent message = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) {
            message.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(CustomFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static List<SystemNews> stored() {
        try {
            return SystemNewsDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext())).findAllNewestFirst();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<View> views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void newsInbox_pushedNewsListed_openMarksRead_selectMarkReadAndDelete() throws Exception {
        push("title", "First", "content", "One", "url", "https://news.example/1");
        Await.until(() -> stored().size() == 1);
        Thread.sleep(20);
        push("title", "Second", "content", "Two", "url", "https://news.example/2");
        Await.until(() -> stored().size() == 2);

        SystemNewsListActivity activity = Robolectric.buildActivity(SystemNewsListActivity.class,
                Launch.screen(5)).setup().get();
        final ListView list = activity.findViewById(R.id.nu);
        Await.until(() -> list.getChildCount() == 2);
        assertEquals("Second", ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(KKApp.getInstance()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://news.example/2", opened.getStringExtra("system_content_url"));
        Await.until(() -> stored().get(0).isRead());

        // edit: select the other one and mark it read
        activity.findViewById(R.id.pt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jq).getVisibility());
        assertFalse(activity.findViewById(R.id.ns).isEnabled());
        ShadowLooper.idleMainLooper();
        list.getChildAt(1).performClick();
        assertTrue(activity.findViewById(R.id.ns).isEnabled());
        activity.findViewById(R.id.ns).performClick();
        Await.until(() -> stored().get(1).isRead());
        assertFalse(shadowOf(KKApp.getInstance()).getNextStartedActivity() != null);

        // select all and delete: the table and the list are empty, edit mode ends
        activity.findViewById(R.id.np).performClick();
        assertTrue(activity.findViewById(R.id.nr).isEnabled());
        activity.findViewById(R.id.nr).performClick();
        Await.until(() -> stored().isEmpty() && list.getChildCount() == 0);
        Await.until(() -> activity.findViewById(R.id.jq).getVisibility() == View.GONE);
        assertFalse(activity.findViewById(R.id.pt).isEnabled());
    }

    @Test
    public void facebookBanner_tapOpensLink_swipeDismisses_elseBecomesNotification() throws Exception {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        push("type", "fb", "category", "messages", "link", "https://m.facebook.com/messages");
        View banner = Await.until(() -> views(windows).isEmpty() ? null : views(windows).get(0));
        assertEquals(app.getString(R.string.dq), ((TextView) banner.findViewById(R.id.w3)).getText().toString());
        tap(banner);
        assertTrue(views(windows).isEmpty());
        Intent opened = shadowOf(KKApp.getInstance()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages", opened.getStringExtra("fb_link"));

        push("type", "fb", "category", "requests", "link", "https://m.facebook.com/friends");
        banner = Await.until(() -> views(windows).isEmpty() ? null : views(windows).get(0));
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 64);
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 32, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 260, 32, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 260, 32, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(views(windows).isEmpty());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // left alone, the banner becomes a notification after 4 s, and the Facebook tile's count goes up
        int count = SettingsManager.getInstance().getFacebookNotifyCount();
        push("type", "fb", "category", "notifications", "link", "https://m.facebook.com/notifications");
        Await.until(() -> !views(windows).isEmpty());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(views(windows).isEmpty());
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.dr), shadowOf(notifications.get(0)).getContentText().toString());
        Intent content = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals("https://m.facebook.com/notifications", content.getStringExtra("fb_link"));
        assertEquals(count + 1, SettingsManager.getInstance().getFacebookNotifyCount());
    }

    @Test
    public void topics_subscribedByLocale_followALocaleChange() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            TopicSubscriber.getInstance().setContext(app);
            TopicSubscriber.getInstance().refreshTopics();
            TopicSubscriber.getInstance().registerLocaleReceiver();
            assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Arrays.asList("lang_en", "lang_en_US", "all")));

            Locale.setDefault(Locale.FRANCE);
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            ShadowLooper.idleMainLooper();
            assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Arrays.asList("lang_fr", "lang_fr_FR", "all")));
            assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("lang_en_US"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
