package com.norvara.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.a.a_2;
import com.norvara.browser.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The mosaic panel: shows the bitmap where the paint canvas was, and each finger stroke turns the
 * cells it crosses into blocks of one colour. Undo drops the last stroke, cancel and back leave the
 * bitmap as it was, done hands the result to the EditCallback.
 */
public class MosaicsView extends RelativeLayout implements View.OnClickListener {
    private final MosaicCanvas canvas;
    private final TextView revertButton;
    private final TextView doneButton;
    private final List<Set<Integer>> strokes = new ArrayList<>();
    private EditCallback editCallback;
    private Bitmap bitmap;

    public MosaicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        canvas = new MosaicCanvas(context);
        addView(canvas);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xCC000000);
        revertButton = addButton(bar, R.string.mosaic_undo);
        addButton(bar, R.string.b0);
        doneButton = addButton(bar, R.string.mosaic_done);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, lp);
        setRevertEnabled(false);
    }

    private TextView addButton(LinearLayout bar, int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 30, 0, 30);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setEditCallback(EditCallback callback) {
        this.editCallback = callback;
    }

    /** Back while the panel shows cancels it. */
    public boolean handleBack() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        editCallback.onEditCancel();
        return true;
    }

    public void setRevertEnabled(boolean enabled) {
        revertButton.setEnabled(enabled);
        revertButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public void reset() {
        strokes.clear();
        setRevertEnabled(false);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setVisibility(VISIBLE);
        canvas.invalidate();
    }

    /** Places the mosaic where the paint canvas is: w x h, topMargin from the top, centred. */
    public void layoutCanvas(int width, int height, int topMargin) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_HORIZONTAL);
        lp.topMargin = topMargin;
        canvas.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == revertButton) {
            strokes.remove(strokes.size() - 1);
            ((a_2) getContext()).a(!strokes.isEmpty());
            canvas.invalidate();
        } else {
            setVisibility(GONE);
            if (v == doneButton) {
                editCallback.onEditDone(render());
            } else {
                editCallback.onEditCancel();
            }
        }
    }

    private int cellSize() {
        return Math.max(8, bitmap.getWidth() / 30);
    }

    /** The bitmap with every stroked cell filled with the colour at the cell's centre. */
    private Bitmap render() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas out = new Canvas(result);
        Paint paint = new Paint();
        int cell = cellSize();
        int columns = (bitmap.getWidth() + cell - 1) / cell;
        for (Set<Integer> stroke : strokes) {
            for (int index : stroke) {
                int left = (index % columns) * cell;
                int top = (index / columns) * cell;
                paint.setColor(bitmap.getPixel(Math.min(left + cell / 2, bitmap.getWidth() - 1),
                        Math.min(top + cell / 2, bitmap.getHeight() - 1)));
                out.drawRect(new Rect(left, top, left + cell, top + cell), paint);
            }
        }
        return result;
    }

    class MosaicCanvas extends View {
        MosaicCanvas(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null || getWidth() == 0) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                strokes.add(new LinkedHashSet<Integer>());
                ((a_2) MosaicsView.this.getContext()).a(true);
            }
            float scale = (float) bitmap.getWidth() / getWidth();
            int x = (int) (event.getX() * scale);
            int y = (int) (event.getY() * scale);
            if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight() && !strokes.isEmpty()) {
                int cell = cellSize();
                strokes.get(strokes.size() - 1).add((y / cell) * ((bitmap.getWidth() + cell - 1) / cell) + x / cell);
                invalidate();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            if (bitmap != null) {
                c.drawBitmap(render(), null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }
    }
}
