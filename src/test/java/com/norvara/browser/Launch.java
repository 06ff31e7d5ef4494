package com.norvara.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.activity.WelcomeActivity;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.ClickGuard;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does: WelcomeActivity with the intent, then the BrowserActivity it hands over to. */
public class Launch {

    public static ActivityController<BrowserActivity> browser(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        freshState();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return browser;
    }

    /** The next start of the service, past the others that the app has started since the last call. */
    public static Intent startedService(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** ClickGuard keeps the last click time across tests, while each test starts the clock anew. */
    public static void resetClickGuard() {
        try {
            Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Resets ClickGuard, lets the settings singleton, which outlives each test's application, read this one's, and starts
     * a new event bus: the old one's delivery to the main thread can wait for a message that the last test's end dropped.
     */
    public static void freshState() {
        resetClickGuard();
        try {
            Field settings = SettingsManager.class.getDeclaredField("instance");
            settings.setAccessible(true);
            settings.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays out and draws the window for about a second, so that view animations run to their end. */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }

    /** Taps the item of the browser menu (R.array.feature_items). */
    public static void menu(Activity activity, int item) {
        activity.findViewById(R.id.toolbar_menu).performClick();
        GridView grid = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the browser and taps the menu item; returns the screen that it starts. */
    public static Intent screen(int item) {
        BrowserActivity activity = browser(new Intent(Intent.ACTION_MAIN)).get();
        menu(activity, item);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Long-presses the current page where it finds a hit of the type (a link, an image); returns the menu shown. */
    public static PopupWindow longPress(int type, String url) {
        shadowOf(page()).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        shadowOf(page()).getOnLongClickListener().onLongClick(page());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The current tab's WebView. */
    public static WebView page() {
        return AppContext.getInstance().getCurrentWebView().getWebViewHolder();
    }
}
