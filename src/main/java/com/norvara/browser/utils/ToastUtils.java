package com.norvara.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;

/**
 * Shows short messages; a new message replaces the one on screen.
 */
public class ToastUtils {
    private static ToastUtils instance;
    private Toast toast;

    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void show(int resId) {
        show(KKApp.getAppContext().getString(resId));
    }

    public void show(String text) {
        showToast(Toast.makeText(KKApp.getAppContext(), text, Toast.LENGTH_SHORT));
    }

    /** Toasts have two lengths: more than 2000 ms gives the long one. */
    public void show(int resId, int durationMs) {
        show(KKApp.getAppContext().getString(resId), durationMs);
    }

    public void show(String text, int durationMs) {
        showToast(Toast.makeText(KKApp.getAppContext(), text,
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void showWithIcon(int resId, int iconRes) {
        Context context = KKApp.getAppContext();
        View view = LayoutInflater.from(context).inflate(R.layout.toast_icon, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.toast_text)).setText(resId);
        Toast iconToast = new Toast(context);
        iconToast.setView(view);
        iconToast.setDuration(Toast.LENGTH_SHORT);
        showToast(iconToast);
    }

    /**
     * Shows the message in CustomToastActivity, whose click runs OpenActivityListener's target
     * (1 = decompressed files, 2 = downloads).
     */
    public void showClickable(Activity activity, int resId, int clickTarget) {
        Intent intent = new Intent();
        intent.setClass(activity, CustomToastActivity.class);
        intent.putExtra("toast_main_message", activity.getString(resId));
        intent.putExtra("toast_click_listener", clickTarget);
        activity.startActivity(intent);
    }

    private void showToast(Toast next) {
        if (toast != null) {
            toast.cancel();
        }
        toast = next;
        toast.show();
    }
}
