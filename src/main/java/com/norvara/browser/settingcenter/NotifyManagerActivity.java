/*
 * Shows two switches that mirror and update SettingsManager's notify flag and message-notify flag.
 * onCreate inflates the layout, and initViews sets each switch from its stored value before
 * attaching listeners. updateScreenMetrics then applies the stored portrait lock and status bar
 * style. Tapping a switch's row toggles that switch with animation. onCheckedChanged writes a new
 * value only when it differs from the stored one.
 */
package com.norvara.browser.settingcenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.kklibrary.utils.SystemInfo;
import com.norvara.browser.view.switchbutton.SwitchButton;

/**
 * 消息通知
 */
public class NotifyManagerActivity extends WheatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private SwitchButton notifySwitch, messageSwitch;

    /**
     * 屏幕方向与状态栏设置
     */
    private void updateScreenMetrics() {
        boolean portraitLocked = SettingsManager.getInstance().isPortraitLocked();
        boolean isStatusBarDark = SettingsManager.getInstance().isStatusBarDark();
        // With the lock off, orientation is left to the system. With it on, portrait is requested
        // only when it is not already the requested orientation.
        if (portraitLocked == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        SystemInfo.setStatusBarDarkMode(this, isStatusBarDark);//状态栏字体颜色
    }


    private void initViews() {
        notifySwitch = (SwitchButton) findViewById(R.id.j3);
        messageSwitch = (SwitchButton) findViewById(R.id.j0);

        // Checked states are set before the listeners are attached below, so this initial setup
        // does not reach onCheckedChanged in this activity.
        notifySwitch.setChecked(SettingsManager.getInstance().getNotifyEnabled());
        messageSwitch.setChecked(SettingsManager.getInstance().getMessageNotifyEnabled());

        // Rows j1 and iy forward taps to onClick, which flips the matching switch.
        findViewById(R.id.j1).setOnClickListener(this);
        findViewById(R.id.iy).setOnClickListener(this);

        notifySwitch.setOnCheckedChangeListener(this);
        messageSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.a5);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.j3:
                // Writes only when the new state differs from the stored flag, so setting a switch
                // to its stored value leaves SettingsManager unchanged.
                if (isChecked != SettingsManager.getInstance().getNotifyEnabled()) {
                    SettingsManager.getInstance().setNotifyEnabled(isChecked);
                }
                break;
            case R.id.j0:
                if (isChecked != SettingsManager.getInstance().getMessageNotifyEnabled()) {
                    SettingsManager.getInstance().setMessageNotifyEnabled(isChecked);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.j1:
                // The toggle is skipped unless the switch is currently shown. Otherwise the switch
                // is set to the opposite of its current state.
                if (notifySwitch.isShown()) {
                    notifySwitch.setCheckedAnimated(!notifySwitch.isChecked() ? true : false);
                }
                break;
            case R.id.iy:
                if (messageSwitch.isShown()) {
                    messageSwitch.setCheckedAnimated(!messageSwitch.isChecked() ? true : false);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        // initViews runs first, then the orientation and status bar settings are applied.
        initViews();
        updateScreenMetrics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
