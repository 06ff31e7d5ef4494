package com.norvara.browser.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The settings screens' on/off switch: a CompoundButton (a tap toggles it) drawn by its background's
 * checked state.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state as a tap on the switch would; there is no thumb to slide. */
    public void setCheckedAnimated(boolean checked) {
        setChecked(checked);
    }
}
