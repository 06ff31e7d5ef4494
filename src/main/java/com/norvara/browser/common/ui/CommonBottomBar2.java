/*
 * Bottom bar of up to three buttons that restyles itself so button backgrounds match how many
 * buttons are visible and where each sits. initViews inflates the layout and fills the inherited
 * buttons array. refreshButtons runs on every child draw and every drawable-state change. It
 * treats the container child right after each button as that button's separator: one visible
 * button gets a single rounded style, while two or more get first, middle and last styles.
 */
package com.norvara.browser.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvara.browser.R;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomBar2 extends CommonBottomBar1 {

    /**
     * Holds the buttons and the separator views that follow them; refreshButtons finds separators
     * by their index in this container.
     */
    private LinearLayout buttonContainer;

    public CommonBottomBar2(Context context) {
        super(context);
        initViews();
    }

    public CommonBottomBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // Hides the view after each button, then styles the visible buttons by
    // position and shows the view after every visible button but the last.
    private void refreshButtons() {
        // If no button is visible, the list stays empty and no button is restyled. The three fixed
        // views are still recoloured.
        if (buttons != null) {
            List<Button> list = new ArrayList<Button>();
            Button[] buttonArray = buttons;
            int length = buttonArray.length;

            for (int index = 0; index < length; ++index) {
                View view = buttonArray[index];
                // Every separator is hidden first, so one left after a button that has since
                // become GONE does not stay visible.
                View v = buttonContainer.getChildAt(buttonContainer.indexOfChild(view) + 1);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }

                if (view.getVisibility() == View.VISIBLE) {
                    list.add((Button) view);
                }
            }

            // Example: if ol is GONE, the list is [ok, om]. ok gets b5 and the child after it
            // becomes visible; om gets b7 and nothing after it is shown.
            if (list.size() == 1) {
                list.get(0).setBackgroundResource(R.drawable.b4);
            } else {
                for (int i = 0; i < list.size(); ++i) {
                    Button btn = list.get(i);
                    if (i == list.size() - 1) {
                        btn.setBackgroundResource(R.drawable.b7);
                        btn.setTextColor(getResources().getColor(R.color.c6));
                    } else {
                        if (i == 0) {
                            btn.setBackgroundResource(R.drawable.b5);
                            btn.setTextColor(getResources().getColor(R.color.c6));
                        } else {
                            btn.setBackgroundResource(R.drawable.b6);
                            btn.setTextColor(getResources().getColor(R.color.c6));
                        }

                        // Only non-last buttons reach this point, so the bar never shows a
                        // separator after its final visible button.
                        View nextView = buttonContainer.getChildAt(buttonContainer.indexOfChild(btn) + 1);
                        if (nextView != null) {
                            nextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // These three views are repainted with the same colour on every refresh, whatever the
            // button state.
            findViewById(R.id.oo).setBackgroundColor(getResources().getColor(R.color.ar));
            findViewById(R.id.op).setBackgroundColor(getResources().getColor(R.color.ar));
            findViewById(R.id.oq).setBackgroundColor(getResources().getColor(R.color.ar));
        }
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.b5, this);
        buttonContainer = findViewById(R.id.oj);
        // The order of this array decides which visible button counts as first or last in
        // refreshButtons.
        buttons = new Button[]{(Button) findViewById(R.id.ok), (Button) findViewById(R.id.ol), (Button) findViewById(R.id.om)};
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // drawChild runs once for each child in each draw pass, so the restyle repeats several
        // times per frame. Visibility changes made between frames show up in the styling on the
        // next draw.
        refreshButtons();
        return super.drawChild(canvas, child, drawingTime);
    }

    protected void drawableStateChanged() {
        refreshButtons();
        super.drawableStateChanged();
    }
}
