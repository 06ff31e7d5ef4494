package com.norvara.browser.tabview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The home page's container, as the tabs' snapshots see it.
 */
public class HomeView {
    private final View view;
    private Bitmap snapshot;

    public HomeView(View view) {
        this.view = view;
    }

    public Bitmap captureSnapshot() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return snapshot;
        }
        snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(snapshot));
        return snapshot;
    }

    public Bitmap getSnapshot() {
        return snapshot != null ? snapshot : captureSnapshot();
    }
}
