/*
 * Collects feedback text and a contact entry and sends them, together with device details, through
 * ApiServiceProxy.sendFeedback. onCreate inflates the layout, binds the views, and attaches a
 * watcher that enables the title bar's submit control only while the feedback field has text. It
 * then starts DeviceInfoLoader on TaskRunner, which fills the device fields that submitFeedback
 * reads later. onClick drops fast repeat taps and submits only when the network is connected. On
 * success the screen closes; on failure a toast appears and the screen stays open.
 */
package com.norvara.browser.settingcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.device.info.DeviceInfo;
import com.norvara.browser.util.NetworkUtils;
import com.norvara.browser.kklibrary.bean.base.Result;
import com.norvara.browser.kklibrary.network.ResultCallback;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.kklibrary.utils.LocaleHelper;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.kklibrary.utils.SystemInfo;
import com.norvara.browser.utils.LoadingDialog;
import com.norvara.browser.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 设置-意见反馈
 */
public class FeedBackActivity extends WheatBaseActivity implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private EditText contentInput;
    private EditText contactInput;
    private TextView submitButton;


    /**
     * Device details are filled by DeviceInfoLoader on a TaskRunner thread and read by
     * submitFeedback when the request is built.
     */
    private String deviceId;
    private String phoneModel;
    private String screenSize;
    private String channelId;
    private String networkType;
    private String systemVersion;

    /**
     * Must run after setContentView in onCreate. It finds both input fields and the title bar,
     * shows the title bar's setting text as the submit control, and registers this activity as its
     * listener.
     */
    private void updateScreenMetrics() {
        contentInput = findViewById(R.id.i7);
        contactInput = findViewById(R.id.i8);

        titleBar = findViewById(R.id.e2);
        titleBar.setSettingTxt(R.string.e0);
        titleBar.setSettingVisible(true);
        titleBar.setOnButtonListener(this);

        // The submit control sits inside the title bar, so it is looked up from titleBar; onClick
        // matches it by id pt.
        submitButton = (TextView) titleBar.findViewById(R.id.pt);

        // Starts disabled because the feedback field is empty; ContentTextWatcher turns it on once
        // text is entered.
        submitButton.setEnabled(false);

        findViewById(R.id.i_).setOnClickListener(this);

        // ADJUST_PAN moves the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void bindTextWatcher() {
        contentInput.addTextChangedListener(new ContentTextWatcher());
    }

    //反馈问题
    private void submitFeedback() {
        // The dialog is shown before the asynchronous call and dismissed in both handleResult and
        // handleError.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // Both field texts are sent exactly as typed, with no trimming. The six device fields are
        // passed with whatever values they hold at this moment.
        ApiServiceProxy.getInstance().sendFeedback(contentInput.getText().toString(), contactInput.getText().toString(), deviceId, phoneModel, screenSize, channelId, networkType, systemVersion)
                .enqueue(new ResultCallback<String>() {
                    @Override
                    public void handleResult(String result, Call<Result<String>> call,
                                             Response<Result<String>> response) throws Exception {
                        loadingDialog.dismiss();
                        // Confirms success for 2000 ms, then leaves through onBackPressed, which
                        // ends in finish and its exit animation.
                        ToastUtils.getInstance().show(R.string.dz, 2000);
                        onBackPressed();
                    }

                    @Override
                    public void handleError(Call<Result<String>> call, Throwable t) {
                        loadingDialog.dismiss();
                        // Uses the same string, dv, that onClick shows when there is no network.
                        ToastUtils.getInstance().show(getString(R.string.dv));
                    }
                });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.a5);
    }


    @Override
    public void onClick(View v) {
        // The click is dropped whenever ClickGuard.isFastClick() reports true, before any id is
        // checked.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.hy:
                onBackPressed();
                break;
            case R.id.pt:
                // Connectivity is checked before the request is built. When offline, nothing is
                // sent and only the toast is shown.
                if (NetworkUtils.isNetworkConnected(this)) {
                    submitFeedback();
                } else {
                    ToastUtils.getInstance().show(getString(R.string.dv));
                }
                break;
            case R.id.i_:
                // Opens BrowserActivity with a custom action and a URL constant from
                // CommonConstants passed as the system_content_url extra.
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.setAction("ACTION_OPEN_PRODUCT_ABOUT");
                intent.putExtra("system_content_url", CommonConstants.whatsappGroupUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.a8, R.anim.a_);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        // The views must be bound before bindTextWatcher, which uses contentInput.
        updateScreenMetrics();
        bindTextWatcher();

        TaskRunner.execute(new DeviceInfoLoader());
    }

    class ContentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is tested. For example, a single space enables the submit control.
            if (TextUtils.isEmpty(s.toString())) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    }

    /**
     * Runs off the main thread and only assigns the six device fields.
     */
    class DeviceInfoLoader implements Runnable {

        @Override
        public void run() {
            deviceId = SystemInfo.getDeviceId(KKApp.getAppContext());
            phoneModel = DeviceInfo.getModel();
            // Joins width and height with an asterisk. For example, 1080 and 2340 give
            // "1080*2340".
            screenSize = AppConstants.screenWidth + "*" + AppConstants.screenHeight;
            // The channel comes from the kklibrary DeviceInfo, which is a different class from the
            // DeviceInfo used for the model and OS version.
            channelId = com.norvara.browser.kklibrary.utils.DeviceInfo.getChannel();
            networkType = LocaleHelper.getNetworkType(KKApp.getAppContext());
            systemVersion = DeviceInfo.getOsVersion();
        }
    }

}
