package com.norvara.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.norvara.browser.activity.WelcomeActivity;
import com.norvara.browser.manager.AppContext;
import com.norvara.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (the host's part): `mvn -q test -Dtest=Start [-Durl=...]` starts the stand-in server (AppServer),
 * launches WelcomeActivity under Robolectric, lets it hand over to the browser, prints what the window holds and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        String url = System.getProperty("url");
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (url != null && !url.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // a device has an id, Robolectric none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5a6b7c8d9e0f1a2b");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("activity: " + browser.getClass().getName());
        AppContext tabs = AppContext.getInstance();
        if (tabs.getCurrentWebView() != null) {
            System.out.println("url: " + shadowOf(tabs.getCurrentWebView().getWebViewHolder()).getLastLoadedUrl());
        }
        System.out.println("title: " + tabs.getCurrentTitle());
        System.out.println("tabs: " + tabs.getTabs().size());
        View root = browser.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
