/*
 * A ScrollView that reports when scrolling starts, moves and stops, and whose scroll duration can
 * be scaled. On touch up or cancel it records the scroll position and ScrollHandler keeps checking
 * it until two readings match, then calls onScrollStop. It intercepts a gesture only once mostly
 * vertical movement passes 8 dp, so horizontal swipes reach its children.
 */
package com.norvara.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.DurationScroller;

import java.lang.reflect.Field;

public class ObservableScrollView extends ScrollView {

    private DurationScroller scroller;
    private float lastX, lastY;
    private float totalDy, totalDx;

    private ScrollCallbacks callbacks;
    private Handler scrollHandler = new ScrollHandler(this);

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Replaces ScrollView's scroller so the scroll duration can be adjusted.
     */
    private void initScroller() {
        try {
            // The private scroller field is replaced through reflection. If that fails, scroller
            // stays null and setScrollDurationFactor() does nothing.
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(getContext());
            field.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX(), y = ev.getY();
                // Absolute movement is summed per axis, so jitter adds up instead of cancelling
                // out.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;

                // The gesture is left to the children while horizontal travel is larger or
                // vertical travel is under 8 dp. For example, 5 px across and 3 px down is not
                // intercepted.
                if (totalDx > totalDy
                        || totalDy < DensityUtils.dpToPx(getContext(), 8)) {
                    return false;
                }

                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null)
            callbacks.onScrolled(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callbacks != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    if (callbacks != null) {
                        callbacks.onScrollStart();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (callbacks != null) {
                        int y = getScrollY();
                        // The message's what field carries the scroll position at release, and the
                        // handler compares later positions with it.
                        Message msg = scrollHandler.obtainMessage(y);
                        scrollHandler.sendMessageDelayed(msg, 5);
                    }
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static interface ScrollCallbacks {
        void onScrollStart();

        void onScrolled(int y);

        void onScrollStop();
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    // Polls the scroll position until it stops changing, then reports the stop.
    class ScrollHandler extends Handler {
        ObservableScrollView owner;

        ScrollHandler(ObservableScrollView owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int scrollY = owner.getScrollY();
            // A changed position means a fling is still moving, so it is checked again 20 ms later
            // with the new value. For example, readings of 400, 430 and 430 end with onScrollStop.
            if (msg.what != scrollY) {
                owner.scrollHandler.sendMessageDelayed(owner.scrollHandler
                        .obtainMessage(scrollY), 20);
            } else {
                if (owner.callbacks != null) {
                    owner.callbacks.onScrollStop();
                }
            }
        }
    }
}
