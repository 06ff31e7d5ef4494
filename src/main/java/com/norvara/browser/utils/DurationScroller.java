package com.norvara.browser.utils;

import android.content.Context;
import android.widget.OverScroller;

/**
 * A scroller whose scrolls take the given factor of their usual time.
 */
public class DurationScroller extends OverScroller {
    private double factor = 1;

    public DurationScroller(Context context) {
        super(context);
    }

    public void setScrollDurationFactor(double factor) {
        this.factor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
    }
}
