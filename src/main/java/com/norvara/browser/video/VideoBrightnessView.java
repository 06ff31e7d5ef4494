/*
 * Percentage indicator that appears on each update and hides itself one second after the last one.
 */
package com.norvara.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;

public class VideoBrightnessView extends RelativeLayout {
    private TextView percentText;
    /**
     * A single shared runnable, so removeCallbacks can cancel the pending hide.
     */
    private Runnable hideRunnable = new HideRunnable(this);

    public VideoBrightnessView(Context context) {
        this(context, null);
    }

    public VideoBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.f1, this);
        findViews();
    }

    private void findViews() {
        percentText = (TextView) findViewById(R.id.a3b);
    }

    public void setProgreess(int percentage) {
        // Clamps to the range 0 through 100, so for example 130 shows 100%.
        if (percentage < 0) {
            percentage = 0;
        } else if (percentage > 100) {
            percentage = 100;
        }

        if (percentage >= 0 && percentage <= 100) {
            // Cancelling the pending hide first means steady updates keep the indicator visible
            // until they stop.
            removeCallbacks(hideRunnable);
            setVisibility(VISIBLE);
            percentText.setText(percentage + "%");
            postDelayed(hideRunnable, 1000);
        }

    }

    class HideRunnable implements Runnable {
        final VideoBrightnessView owner;

        HideRunnable(VideoBrightnessView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // GONE also frees the indicator's layout space.
            owner.setVisibility(GONE);
        }
    }
}
