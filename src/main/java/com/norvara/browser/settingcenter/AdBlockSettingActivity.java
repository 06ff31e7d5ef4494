/*
 * Settings screen with two switches: the main ad-block switch, and a second option whose row is
 * shown only while the main switch is on. Both switches take their initial state from
 * SettingsManager and write every change back through onCheckedChanged. Tapping a whole row
 * toggles its switch. The info button opens a share dialog built from the stored block count, and
 * a task posted through TaskRunner saves a drawable to a file.
 */
package com.norvara.browser.settingcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DrawableUtils;
import com.norvara.browser.video.share.ShareDialog;
import com.norvara.browser.view.switchbutton.SwitchButton;

/**
 * {@link com.norvara.browser.view.switchbutton.SwitchButton}
 * New Setting Center
 */

public class AdBlockSettingActivity extends WheatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchButton mainSwitch;
    private SwitchButton secondSwitch;
    private int count;
    private View infoButton;
    private View adBlockRow;
    private View secondSwitchRow;
    private Activity activity;

    private void bindInfoButton() {
        infoButton.setOnClickListener(new InfoClickListener(this));
    }

    private void scheduleToast() {
        TaskRunner.post(new ToastRunnable(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);
        // The activity field must be set before the runnable and the click listener are created,
        // because both read this field, not their constructor argument.
        activity=this;
        scheduleToast();
        // initViews must run before the bind methods, which use the views it looks up. Setting the
        // initial checked states before any listener is attached keeps those writes from being
        // echoed back into SettingsManager.
        initViews();
        bindSwitchListeners();
        bindInfoButton();
    }

    private void bindSwitchListeners() {
        mainSwitch.setOnCheckedChangeListener(this);
        secondSwitch.setOnCheckedChangeListener(this);
        adBlockRow.setOnClickListener(this);
        secondSwitchRow.setOnClickListener(this);
    }

    private void initViews() {
        infoButton = findViewById(R.id.du);
        // count is read once here and used later by the info dialog, so it does not include blocks
        // counted after the screen opened.
        count = SettingsManager.getInstance().getAdBlockCount();
        mainSwitch = (SwitchButton) findViewById(R.id.dw);
        adBlockRow = findViewById(R.id.dv);
        secondSwitch = (SwitchButton) findViewById(R.id.dy);
        secondSwitchRow = findViewById(R.id.dx);
        boolean isAdBlockEnable = SettingsManager.getInstance().isAdBlockEnabled();
        mainSwitch.setChecked(isAdBlockEnable);
        // The second row follows the main switch: visible when ad blocking is on, GONE otherwise.
        secondSwitchRow.setVisibility(isAdBlockEnable ? View.VISIBLE : View.GONE);
        secondSwitch.setChecked(SettingsManager.getInstance().isAdBlockSecondOptionEnabled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.dw:
                // Turning the main switch off only hides the second row; the second option's
                // stored value is left unchanged.
                secondSwitchRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                SettingsManager.getInstance().setAdBlockEnabled(isChecked);
                break;
            case R.id.dy:
                SettingsManager.getInstance().setAdBlockSecondOptionEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dv:
                // Row taps toggle the switch, not the setting itself; the stored value is written
                // by the checked-change handler.
                mainSwitch.setChecked(!mainSwitch.isChecked());
                break;
            case R.id.dx:
                secondSwitch.setChecked(!secondSwitch.isChecked());
                break;
        }
    }

    class ToastRunnable implements Runnable {

        ToastRunnable(AdBlockSettingActivity activity) {
        }

        public void run() {
            // Uses the outer activity field, which onCreate sets before this task is posted.
            DrawableUtils.saveToFile(activity, R.drawable.h5, false);
        }

    }

    class InfoClickListener implements View.OnClickListener {


        InfoClickListener(AdBlockSettingActivity activity){

        }

        /**
         * The dialog text is the count loaded in initViews, formatted into string a7, with "--"
         * appended.
         */
        public void onClick(View v) {
            (new ShareDialog(activity, String.format(AdBlockSettingActivity.this.activity.getResources().getString(R.string.a7), count) + "--", getResources().getString(R.string.em), 4)).show();
        }

    }
}
