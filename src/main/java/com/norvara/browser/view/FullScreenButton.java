/*
 * A button the user drags around the screen. onTouchEvent records where a touch starts and moves
 * the view under the finger on each move. On release, a small movement counts as a click and a
 * larger one ends a drag. Position is kept in RelativeLayout margins, so the view must sit in a
 * RelativeLayout.
 */
package com.norvara.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.norvara.browser.config.AppConstants;

public class FullScreenButton extends ImageButton {

    private View.OnClickListener clickListener;
    private boolean pressed;
    private float width;
    private float height;
    private float touchX;
    private float touchY;
    private float downX;
    private float downY;

    public FullScreenButton(Context context) {
        this(context, null);
    }

    public FullScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centres the button on the touch point and clamps it inside the screen. Example: width 100,
     * screen width 1080, touchX 1050 gives left 1000, but 1050 plus 50 exceeds 1080, so left
     * becomes 980; touchX 30 gives left -20, clamped to 0.
     */
    private void updatePosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        int left = (int) (touchX - width / 2);
        int top = (int) (touchY - height / 2);
        if (left < 0) left = 0;
        else if (touchX + width / 2 > AppConstants.screenWidth) {
            left = (int) (AppConstants.screenWidth - width);
        }
        if (top < 0) top = 0;
        else if (touchY + height / 2 > AppConstants.screenHeight) {
            top = (int) (AppConstants.screenHeight - height);
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        setLayoutParams(lp);
    }

    private void updatePressed() {
        setPressed(pressed);
    }

    private void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public void setPosition(int x, int y) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The size is read on the first touch, after layout, because getWidth is zero before the
        // view is laid out.
        if (width == 0) {
            width = this.getWidth();
            height = this.getHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = event.getRawX();
                downY = event.getRawY();
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // A click needs the release within 10 pixels of the press on both axes, measured
                // against the last recorded move position.
                if (Math.abs(downX - touchX) < 10 && Math.abs(downY - touchY) < 10) {
                    notifyClick();
                } else {
                    // a drag ended: apply the final position like a move
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    updatePosition();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        updatePressed();
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }


}
