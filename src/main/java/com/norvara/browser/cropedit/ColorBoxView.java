package com.norvara.browser.cropedit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norvara.browser.utils.DensityUtils;

import org.sprite2d.apps.pp.PainterCanvas;

/**
 * The brush panel: a row of colours and a size bar. A pick sets the canvas's brush and tells the
 * listener.
 */
public class ColorBoxView extends LinearLayout implements View.OnClickListener {
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE};
    private PainterCanvas canvas;
    private BrushListener listener;

    public ColorBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout colors = new LinearLayout(context);
        int size = DensityUtils.dpToPx(context, 32);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            colors.addView(swatch, lp);
        }
        addView(colors);
        SeekBar sizeBar = new SeekBar(context);
        sizeBar.setMax(40);
        sizeBar.setProgress(14);
        sizeBar.setOnSeekBarChangeListener(new SizeListener());
        addView(sizeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCanvas(PainterCanvas canvas) {
        this.canvas = canvas;
    }

    public void setIColorBoxChange(BrushListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int color = (Integer) v.getTag();
        canvas.setPresetColor(color);
        listener.onColorChanged(color);
    }

    class SizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float size = Math.max(1, progress);
            canvas.setPresetSize(size);
            listener.onSizeChanged(size);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
