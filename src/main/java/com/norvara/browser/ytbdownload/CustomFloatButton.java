/*
 * Image button that handles its own touch stream and calls its stored click listener only when the
 * finger is lifted near where it went down. Positions come from raw screen coordinates. The
 * pressed flag is set on down, cleared on up or cancel, and pushed to the view after every event.
 */
package com.norvara.browser.ytbdownload;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image button that reports a click only when the finger barely moved between down and up.
 */
public class CustomFloatButton extends android.support.v7.widget.AppCompatImageButton {
    private boolean pressed;
    private float lastX, lastY, downX, downY;
    private float viewWidth, viewHeight;
    /**
     * Kept here instead of being passed to the superclass, because onTouchEvent consumes every
     * event without calling super, so the platform's own click handling never runs.
     */
    private View.OnClickListener mOnClickListener;

    public CustomFloatButton(Context context) {
        this(context, null);
    }

    public CustomFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void changeScale() {
        setPressed(pressed);
    }

    private void dispatchClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Caches the size on the first touch after layout; while the width is still zero, the next
        // event tries again.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;

            // Example: down at (100, 200) and last move at (108, 195) gives offsets 8 and 5, both
            // under the threshold, so a click fires; a last move at (112, 200) does not. With no
            // move at all, last equals down and the tap always counts.
            case MotionEvent.ACTION_UP:
                pressed = false;
                // Less than 10px of movement counts as a click
                if (Math.abs(downX - lastX) < 10 && Math.abs(downY - lastY) < 10) {
                    // Click event has occurred
                    dispatchClick();
                } else {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Runs after every action so the pressed look matches the flag; returning true claims the
        // whole gesture for this view.
        changeScale();
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
