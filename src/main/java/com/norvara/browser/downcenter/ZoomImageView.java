/*
 * Draws a single bitmap by hand through a Matrix and lets the user pinch to zoom and drag to pan
 * it. onTouchEvent turns gestures into state, then invalidates: a touch mode, a scale ratio, a
 * pinch midpoint and per-axis drag deltas. onDraw picks a drawing routine by that mode, and each
 * routine writes back the new offset and on-screen size that the next gesture is clamped against.
 * The first draw fits the image to the view and fixes baseScale, and zoom stays between baseScale
 * and four times it. The view size comes from onLayout.
 */
package com.norvara.browser.downcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomImageView extends AppCompatImageView {

    private Bitmap bitmap;
    /**
     * Rebuilt from scratch on every draw, with the scale applied first and then the translation,
     * so the offsets are in screen pixels.
     */
    private Matrix matrix = new Matrix();

    private int viewWidth, viewHeight;
    /**
     * baseScale is the fit-to-view scale from the first draw. currentScale is the live scale, kept
     * within baseScale to 4 × baseScale.
     */
    private float baseScale, currentScale;
    /**
     * On-screen size of the image at the scale last drawn; the drag clamps in onTouchEvent test
     * against these.
     */
    private float scaledWidth, scaledHeight;
    /**
     * Screen position of the image's top-left corner as last drawn. On an axis where the image is
     * larger than the view it is zero or negative.
     */
    private float translateX, translateY;
    private float deltaX, deltaY;
    /**
     * -1 on both means no drag is in progress, so the next move only sets the anchor.
     */
    private float lastTouchX = -1, lastTouchY = -1;
    // 1 initial, 2 zoom in, 3 zoom out, 4 drag
    private int touchMode = 1;

    /**
     * Distance between the two fingers at the last applied zoom step; the next step's ratio is
     * measured against it.
     */
    private double lastSpacing;
    /**
     * Ratio of the latest zoom step, for example 1.1 when the fingers spread from 200 to 220
     * pixels apart.
     */
    private float scaleChange;
    private float midX, midY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Straight-line distance between the first two pointers: pointers 30 and 40 pixels apart on
     * the two axes give 50.
     */
    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Draws after a zoom step. On an axis where the image was smaller than the view it is centred.
     * Otherwise the offset is scaled about the pinch midpoint so the content under the fingers
     * stays put, then clamped so no gap opens at either edge. Example: translateX -100, midX 500
     * and scaleChange 1.1 give -110 - 50 = -160, and the point 600 pixels into the image moves to
     * 660, still under x 500.
     */
    private void drawScaled(Canvas canvas) {
        matrix.reset();
        matrix.postScale(currentScale, currentScale);
        float scaledImageWidth = bitmap.getWidth() * currentScale;
        float scaledImageHeight = bitmap.getHeight() * currentScale;
        float x, y;
        // This tests the size from the previous draw, not the one just computed.
        if (scaledWidth < viewWidth) {
            x = (viewWidth - scaledImageWidth) / 2;
        } else {
            x = translateX * scaleChange + midX * (1 - scaleChange);
            // An x above 0 would leave a gap at the left, and a right edge inside the view would
            // leave one at the right.
            if (x > 0) {
                x = 0;
            } else if (viewWidth - x > scaledImageWidth) {
                x = viewWidth - scaledImageWidth;
            }
        }
        if (scaledHeight < viewHeight) {
            y = (viewHeight - scaledImageHeight) / 2;
        } else {
            y = translateY * scaleChange + midY * (1 - scaleChange);
            if (y > 0) {
                y = 0;
            } else if (viewHeight - y > scaledImageHeight) {
                y = viewHeight - scaledImageHeight;
            }
        }
        matrix.postTranslate(x, y);
        // Stored so the next zoom step and the drag clamps start from what was actually drawn.
        translateX = x;
        translateY = y;
        scaledWidth = scaledImageWidth;
        scaledHeight = scaledImageHeight;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Draws after a drag: it adds the deltas, already clamped in onTouchEvent, to the stored
     * offset and keeps the current scale.
     */
    private void drawPanned(Canvas canvas) {
        matrix.reset();
        float x = translateX + deltaX;
        float y = translateY + deltaY;
        matrix.postScale(currentScale, currentScale);
        matrix.postTranslate(x, y);
        translateX = x;
        translateY = y;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Point halfway between the first two fingers, held fixed by the next zoom step.
     */
    private void computeMidpoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

    /**
     * Fits the image on the first draw. An image that fits both ways is centred at scale 1.
     * Otherwise the axis that overflows more sets the scale: a 2000×1000 image in a 1000×1000 view
     * overflows width by 1000 and height by 0, so the scale is 0.5 and the image is 1000×500 at y
     * 250. Does nothing until a bitmap is set.
     */
    private void drawInitial(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            if (imageWidth <= viewWidth && imageHeight <= viewHeight) {
                float x = (viewWidth - bitmap.getWidth()) / 2.f;
                float y = (viewHeight - bitmap.getHeight()) / 2.f;
                matrix.postTranslate(x, y);
                translateX = x;
                translateY = y;
                baseScale = 1.0f;
                currentScale = baseScale;
                scaledWidth = imageWidth;
                scaledHeight = imageHeight;
            } else {
                if (imageWidth - viewWidth > imageHeight - viewHeight) {
                    float scale = viewWidth / (imageWidth * 1.0f);
                    matrix.postScale(scale, scale);
                    float y = (viewHeight - imageHeight * scale) / 2;
                    matrix.postTranslate(0, y);
                    translateY = y;
                    baseScale = scale;
                    currentScale = baseScale;
                } else {
                    float scale = viewHeight / (imageHeight * 1.0f);
                    matrix.postScale(scale, scale);
                    float x = (viewWidth - imageWidth * scale) / 2;
                    matrix.postTranslate(x, 0);
                    translateX = x;
                    baseScale = scale;
                    currentScale = baseScale;
                }
                scaledWidth = imageWidth * baseScale;
                scaledHeight = imageHeight * baseScale;
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Mode 1 refits the image, so until the first gesture every redraw resets zoom and
        // position.
        switch (touchMode) {
            case 1:
                drawInitial(canvas);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
            case 2:
            case 3:
                drawScaled(canvas);
                break;
            case 4:
                drawPanned(canvas);
                break;
            default:
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is re-read only when the bounds change; before the first layout both stay 0.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    /**
     * Consumes every event, ACTION_DOWN included, so the view keeps receiving the moves of the
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Baseline for the first zoom step of this pinch.
                    lastSpacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing the anchor when one of two fingers lifts stops the remaining finger's
                // next move from jumping by the distance to where the drag last was.
                if (event.getPointerCount() == 2) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isZoom = event.getPointerCount() == 2;
                if (isZoom) {
                    computeMidpoint(event);
                    double spacing = spacing(event);
                    // Equal spacing counts as pinching in.
                    if (spacing > lastSpacing) {
                        touchMode = 2;
                    } else {
                        touchMode = 3;
                    }
                    // A step is applied only when it can still move the scale: base 0.5, current
                    // 1.9 and ratio 1.1 give 2.09, clamped to 2.0. At a limit, the move falls
                    // through to panning.
                    if ((touchMode == 2 && currentScale < baseScale * 4) || (touchMode == 3 && currentScale > baseScale)) {
                        float previousScale = currentScale;
                        scaleChange = (float) (spacing / lastSpacing);
                        currentScale *= scaleChange;
                        if (currentScale > baseScale * 4) {
                            currentScale = baseScale * 4;
                        } else if (currentScale < baseScale) {
                            currentScale = baseScale;
                        }
                        scaleChange = currentScale / previousScale;
                        invalidate();
                        // The baseline advances only on applied steps, so each ratio is relative
                        // to the previous step.
                        lastSpacing = spacing;
                        break;
                    }
                }
                // a move that does not zoom pans the image
                float x = event.getX();
                float y = event.getY();
                // The first move of a drag only sets the anchor, giving zero deltas.
                if (lastTouchX == -1 && lastTouchY == -1) {
                    lastTouchX = x;
                    lastTouchY = y;
                }
                touchMode = 4;
                deltaX = x - lastTouchX;
                deltaY = y - lastTouchY;
                // Each axis is checked on its own. A step that would pull the left or top edge
                // past 0, or the right or bottom edge inside the view, is dropped rather than
                // trimmed.
                if (translateX + deltaX > 0) {
                    deltaX = 0;
                } else if (viewWidth - (translateX + deltaX) > scaledWidth) {
                    deltaX = 0;
                }
                if (translateY + deltaY > 0) {
                    deltaY = 0;
                } else if (viewHeight - (translateY + deltaY) > scaledHeight) {
                    deltaY = 0;
                }
                invalidate();
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // End of the gesture, so the next drag starts with a fresh anchor.
                lastTouchX = -1;
                lastTouchY = -1;
                break;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Null is ignored, so the previous bitmap stays shown. A new bitmap is drawn with the
        // current mode's state and is refitted only while the mode is still 1.
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        invalidate();
    }

}
