package com.norvara.browser.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvara.browser.R;

/**
 * The app's dialog: a title, a message or a content layout, and the buttons cancel, ok and an
 * optional third; a button closes the dialog until a listener is set. The header and the button row
 * can be replaced by layouts of their own.
 */
public class CommonDialog extends SafeDialog {
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;
    private Button negativeButton;

    public CommonDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.common_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        cancelButton = (Button) findViewById(R.id.ok);
        okButton = (Button) findViewById(R.id.ol);
        negativeButton = (Button) findViewById(R.id.om);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelButton.setOnClickListener(close);
        okButton.setOnClickListener(close);
    }

    public CommonDialog(Context context, String title, String message) {
        this(context);
        setTitle(title);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public CommonDialog(Context context, int title, int message) {
        this(context, context.getString(title), context.getString(message));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setContentLayout(int layoutId) {
        replace(R.id.dialog_content, layoutId);
    }

    public void setHeaderLayout(int layoutId) {
        replace(R.id.dialog_header, layoutId);
    }

    public void setOptionLayout(int layoutId) {
        replace(R.id.dialog_option, layoutId);
    }

    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        okButton.setText(text);
        okButton.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    private void replace(int containerId, int layoutId) {
        ViewGroup container = (ViewGroup) findViewById(containerId);
        container.removeAllViews();
        getLayoutInflater().inflate(layoutId, container);
    }
}
