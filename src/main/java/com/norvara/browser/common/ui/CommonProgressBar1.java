package com.norvara.browser.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin load-progress bar under the address bar: a bar filled to the progress (0-100), in another colour while it
 * finishes and in darker colours at night.
 */
public class CommonProgressBar1 extends View {
    private final Paint paint = new Paint();
    private int progress;

    public CommonProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStyle(false, false);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void updateStyle(boolean finishing, boolean night) {
        if (night) {
            paint.setColor(finishing ? 0xff2e7d32 : 0xff1e4fa0);
        } else {
            paint.setColor(finishing ? 0xff43a047 : 0xff2f6fd6);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
