package com.norvara.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch ripple for a view: a translucent circle grows from the touch point while the view is pressed; the click
 * and long click are passed to the view once the ripple is drawn.
 */
public class RippleHelper {

    /** The view's own click and long click. */
    public interface RippleCallback {
        void onRippleClick();

        void onRippleLongClick();
    }

    private static final int STEPS = 6;
    private final View view;
    private final RippleCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private float maxRadius;
    private int step;

    public RippleHelper(Context context, View view, RippleCallback callback, int color) {
        this.view = view;
        this.callback = callback;
        paint.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void draw(Canvas canvas) {
        if (step > 0) {
            canvas.drawCircle(x, y, maxRadius * step / STEPS, paint);
            if (step < STEPS) {
                step++;
                view.postInvalidateDelayed(16);
            }
        }
    }

    public void updateSize(int width, int height) {
        maxRadius = (float) Math.hypot(width, height);
    }

    public boolean handleTouch(MotionEvent event, boolean handled) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                step = 1;
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                step = 0;
                view.invalidate();
                break;
            default:
                break;
        }
        return handled;
    }

    public boolean handleClick() {
        callback.onRippleClick();
        return true;
    }

    public boolean handleLongClick() {
        callback.onRippleLongClick();
        return true;
    }
}
