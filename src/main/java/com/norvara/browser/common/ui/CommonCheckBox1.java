package com.norvara.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.norvara.browser.R;

/**
 * The app's check box: an image that a click toggles; a change of state is reported to its listener.
 */
public class CommonCheckBox1 extends ImageView implements Checkable, CheckableItem {
    private boolean checked;
    private CheckableItem.OnCheckChangeListener listener;

    public CommonCheckBox1(Context context) {
        this(context, null);
    }

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.checkbox_off);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangedListener(CheckableItem.OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            setImageResource(checked ? R.drawable.checkbox_on : R.drawable.checkbox_off);
            if (listener != null) {
                listener.onCheckChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
