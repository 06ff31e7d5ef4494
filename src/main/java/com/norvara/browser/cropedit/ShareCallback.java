/*
 * Completes a save started from the exit dialog: once the canvas reports the write, it shows the
 * saved path in a toast for 3000 ms and finishes the activity.
 */
package com.norvara.browser.cropedit;

import com.norvara.browser.R;
import com.norvara.browser.utils.ToastUtils;

import org.sprite2d.apps.pp.PainterCanvas;

class ShareCallback implements PainterCanvas.a_2 {
    final ShareClickListener clickListener;
    final String path;

    ShareCallback(ShareClickListener clickListener, String path) {
        this.clickListener = clickListener;
        this.path = path;
    }

    @Override
    public void a() {
        ToastUtils.getInstance().show(this.clickListener.activity.getString(R.string.gp) + path, 3000);
        this.clickListener.activity.finish();
    }
}
