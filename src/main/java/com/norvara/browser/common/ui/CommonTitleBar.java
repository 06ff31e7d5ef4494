package com.norvara.browser.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;

/**
 * The screens' title bar: back button (hy, goes back in its activity unless a listener is set), title,
 * and a right text button (pt). The layout may give the title (android:title) and the button's
 * text (android:text); without a text the button stays hidden until setSettingVisible(true).
 */
public class CommonTitleBar extends RelativeLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private TextView titleView;
    private TextView settingView;
    private View backView;
    private int layoutTitle;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_title_bar, this);
        titleView = (TextView) findViewById(R.id.common_title);
        settingView = (TextView) findViewById(R.id.pt);
        backView = findViewById(R.id.hy);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        int settingText = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "text", 0);
        if (settingText != 0) {
            setSettingTxt(settingText);
        } else {
            setSettingVisible(false);
        }
        layoutTitle = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "title", 0);
        refreshTitle();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /** Shows again the title that the layout gives. */
    public void refreshTitle() {
        if (layoutTitle != 0) {
            setTitle(layoutTitle);
        }
    }

    /** Delivers the clicks of both the back and the right button. */
    public void setOnButtonListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        settingView.setOnClickListener(listener);
    }

    public void setOnBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnSettingListener(OnClickListener listener) {
        settingView.setOnClickListener(listener);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSettingVisible(boolean visible) {
        settingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSettingTxt(int resId) {
        settingView.setText(resId);
        settingView.setVisibility(View.VISIBLE);
    }
}
