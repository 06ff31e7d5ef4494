/*
 * Stand-in for the Painter library's canvas (org.sprite2d.apps.pp.PainterCanvas, not served by any
 * registry): a view that shows a bitmap and paints finger strokes over it with the preset brush
 * (type 2 pen, 3 translucent marker, 4 eraser of earlier strokes). The static counter b is the
 * number of strokes shown: lowering it undoes strokes, and its thread redraws when it changes.
 * getThread().c() renders the painted bitmap; a(path, callback) saves it as a PNG.
 */
package org.sprite2d.apps.pp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PainterCanvas extends View {
    /** Number of strokes shown; the strokes beyond it are undone. */
    public static int b;
    private static final List<Stroke> strokes = new ArrayList<>();

    private final f host;
    private final PainterThread thread = new PainterThread();
    private Bitmap bitmap;
    private int presetColor = Color.RED;
    private float presetSize = 10f;
    private int presetType = 2;

    /** Told when a(path, callback) has saved the picture; called on the main thread. */
    public interface a_2 {
        void a();
    }

    public PainterCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = context instanceof f ? (f) context : null;
    }

    /** Forgets all strokes. */
    public static void b() {
        synchronized (strokes) {
            strokes.clear();
            b = 0;
        }
    }

    public PainterThread getThread() {
        return thread;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setPresetColor(int color) {
        presetColor = color;
    }

    public void setPresetSize(float size) {
        presetSize = size;
    }

    public void setPresetType(int type) {
        presetType = type;
    }

    /** Saves the painted picture as a PNG at path (making its folder), then tells the callback (which may be null). */
    public void a(String path, final a_2 callback) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            thread.c().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a();
                }
            });
        }
    }

    /** Releases the canvas: its thread stops. */
    public void c() {
        thread.running = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null && host != null) {
            bitmap = host.a();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!thread.isAlive() && thread.running) {
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        c();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        synchronized (strokes) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    while (strokes.size() > b) {
                        strokes.remove(strokes.size() - 1);
                    }
                    strokes.add(new Stroke(presetType, presetColor, presetSize, x, y));
                    b = strokes.size();
                    thread.seen = b;
                    if (host != null) {
                        host.b(true);
                        host.c(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (!strokes.isEmpty()) {
                        strokes.get(strokes.size() - 1).path.lineTo(x, y);
                    }
                    break;
                default:
                    break;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        render(canvas, getWidth(), getHeight(), 1f);
    }

    private void render(Canvas canvas, int width, int height, float scale) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
        }
        int layer = canvas.saveLayer(null, null);
        canvas.scale(scale, scale);
        synchronized (strokes) {
            for (int i = 0; i < Math.min(b, strokes.size()); i++) {
                canvas.drawPath(strokes.get(i).path, strokes.get(i).paint);
            }
        }
        canvas.restoreToCount(layer);
    }

    /** The canvas's drawing thread: it loads the bitmap, renders it, and redraws when b changes. */
    public class PainterThread extends Thread {
        volatile boolean running = true;
        volatile int seen;

        /** Paints from now on over this bitmap; keepStrokes false also forgets the strokes. */
        public void a(Bitmap bitmap, boolean keepStrokes) {
            if (!keepStrokes) {
                b();
            }
            PainterCanvas.this.bitmap = bitmap;
            postInvalidate();
        }

        /** The painted picture at the bitmap's size (the view's size while there is no bitmap). */
        public Bitmap c() {
            int width = bitmap != null ? bitmap.getWidth() : Math.max(1, getWidth());
            int height = bitmap != null ? bitmap.getHeight() : Math.max(1, getHeight());
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            render(new Canvas(result), width, height, getWidth() > 0 ? (float) width / getWidth() : 1f);
            return result;
        }

        @Override
        public void run() {
            while (running) {
                if (seen != b) {
                    seen = b;
                    postInvalidate();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int type, int color, float size, float x, float y) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(size);
            if (type == 3) {
                paint.setAlpha(0x80);
                paint.setStrokeWidth(size * 2);
            } else if (type == 4) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setStrokeWidth(size * 2);
            }
            path.moveTo(x, y);
            path.lineTo(x, y);
        }
    }
}
