/*
 * Dialog pinned to the bottom of the screen with its own style and window animation, stretched on
 * each show to the display width.
 */
package com.norvara.browser.video.share;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.SafeDialog;

public class BottomShareDialog extends SafeDialog {

    private Context context;

    public BottomShareDialog(Context context) {
        super(context, R.style.jo);
        this.context = context;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jr);
    }

    @Override
    public void show() {
        super.show();
        // The width is set after super.show(); the context must be an Activity or the cast throws.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        getWindow().setAttributes(params);
    }

}
