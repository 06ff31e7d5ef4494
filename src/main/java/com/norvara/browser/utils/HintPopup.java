package com.norvara.browser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A one-time hint with a confirm and a cancel answer.
 */
public class HintPopup {

    /** The user's answer; the view is the hint's anchor. */
    public interface HintListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    public static void show(Activity activity, final View anchor, final HintListener listener, String message,
                            String confirm) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(anchor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(anchor);
                    }
                })
                .show();
    }
}
