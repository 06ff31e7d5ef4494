package com.norvara.browser.cropedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norvara.browser.R;

/**
 * Preview of the brush: a dot of the brush's size and colour.
 */
public class BrushPoit extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float size = 14.5f;

    public BrushPoit(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.ae));
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(size, Math.min(getWidth(), getHeight())) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
