/*
 * An image view that draws a ripple over its content and routes touches, clicks and long clicks
 * through a RippleHelper, which reports back through the RippleCallback methods.
 */
package com.norvara.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MaterialImageView extends AppCompatImageView implements RippleHelper.RippleCallback {

    private RippleHelper ripple;

    public MaterialImageView(Context context) {
        super(context);
        this.initRipple(null, 0);
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initRipple(attrs, 0);
    }

    public MaterialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initRipple(attrs, defStyle);
    }

    private void initRipple(AttributeSet attrs, int defStyle) {
        this.ripple = new RippleHelper(this.getContext(), this, this, Color.BLACK) ;
    }

    /**
     * Calls super.performClick because this class's own performClick hands the click to the helper
     * instead of firing it.
     */
    @Override
    public void onRippleClick() {
        super.performClick();
    }

    @Override
    public void onRippleLongClick() {
        super.performLongClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ripple is skipped in edit mode, so layout previews draw only the image.
        if (!isInEditMode()) {
            ripple.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ripple.updateSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view handles the event first, and the helper receives its result and decides
        // the return value.
        return ripple.handleTouch(event, super.onTouchEvent(event));
    }

    @Override
    public boolean performClick() {
        return ripple.handleClick();
    }

    @Override
    public boolean performLongClick() {
        return ripple.handleLongClick();
    }
}
