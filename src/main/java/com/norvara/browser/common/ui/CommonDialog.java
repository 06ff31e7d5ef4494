package com.norvara.browser.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvara.browser.R;

/**
 * The app's confirm dialog: a title, a message and up to three buttons (cancel, negative, ok),
 * each shown once it is given a text and a listener.
 */
public class CommonDialog extends SafeDialog {
    private final TextView messageView;

    public CommonDialog(Context context, String title, String message) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.common_dialog);
        ((TextView) findViewById(R.id.common_dialog_title)).setText(title);
        messageView = (TextView) findViewById(R.id.common_dialog_message);
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        setButton(R.id.common_dialog_ok, text, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        setButton(R.id.common_dialog_cancel, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.common_dialog_negative, text, listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
