/*
 * Download settings screen: it shows and edits the Wi-Fi-only download flag and shows the current
 * download folder, with a known storage root swapped for a readable label. onCreate binds views,
 * reads the stored state, attaches listeners and then registers a receiver for folder changes.
 * Toggling the switch writes the flag to SettingsManager. This activity is also a SettingsManager
 * listener, so a change to that flag comes back through onBooleanChanged, which re-syncs the
 * switch and broadcasts the new value. onDestroy unregisters both the receiver and the listener.
 */
package com.norvara.browser.settingcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.callbacks.FileOperationListener;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.downcenterpathdir.SettingDownloadPath;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.view.switchbutton.SwitchButton;

public class SettingDownloadActivity extends WheatBaseActivity implements OnClickListener, CompoundButton.OnCheckedChangeListener, FileOperationListener {



    /**
     * Its checked state mirrors SettingsManager's Wi-Fi-only download flag.
     */
    private SwitchButton switchOnlyWifi;

    private TextView pathText; //下载路径

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver folderReceiver;

    private CommonTitleBar titleBar;

    //内部存储绝对路径
    private String internalDirPath;
    /**
     * Storage roots read once in initData and used as path prefixes in updateDownloadPathText; an
     * empty root turns off its branch there.
     */
    private String externalDirPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        // initView must run first because initData uses the bound views. initEvent runs after
        // initData, so the first setChecked happens before the change listener is attached and
        // does not write the setting back.
        initView();
        initData();
        initEvent();
        initDownloadPathBroadcast();
    }

    private void initView(){
        titleBar = (CommonTitleBar) findViewById(R.id.e2);
        pathText = (TextView) findViewById(R.id.hr);
        switchOnlyWifi = (SwitchButton) findViewById(R.id.hv);
    }

    /**
     * 初始化自定义下载路径广播接受者
     */
    private void initDownloadPathBroadcast() {
        folderReceiver = new DownloadFolderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
        registerReceiver(folderReceiver, filter);
    }


    /**
     * DownloadFolderReceiver 用于接受用户在自定义路径,设置默认下载文件夹后,更新UI,显示用户选中的文件夹名称
     */
    class DownloadFolderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED")) {
                String downRoot =  intent.getStringExtra("key_down_root");
                // An empty extra is ignored, so the displayed path stays as it was.
                if (!TextUtils.isEmpty(downRoot) && pathText != null) {

                    updateDownloadPathText(downRoot);


                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.a5);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (folderReceiver != null) {
            unregisterReceiver(folderReceiver);
        }
        // Stops later setting callbacks from reaching this activity once it is destroyed.
        SettingsManager.getInstance().removeListener(SettingDownloadActivity.this);
        super.onDestroy();
    }


    private void initData() {
        //通过设置的开关,显示下载时是否区分wifi网络
        switchOnlyWifi.setChecked(SettingsManager.getInstance().isOnlyWifiDownload());
        // The returned File is discarded; the platform call creates the app's private downloads
        // directory if it is missing.
        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        internalDirPath = DownloadPathManager.getInstance().getInternalRoot();
        externalDirPath = DownloadPathManager.getInstance().getExternalRoot();
        // Shows the saved root under "key_down_root", or the manager's default root when none is
        // saved.
        updateDownloadPathText( DownloadRecordUtils.getString("key_down_root", DownloadPathManager.getInstance().getDefaultDownRoot()));
        SettingsManager.getInstance().addListener(this);
    }

    private void initEvent() {
        findViewById(R.id.ht).setOnClickListener(this);
        findViewById(R.id.hp).setOnClickListener(this);
        switchOnlyWifi.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch ((buttonView.getId())) {
            case R.id.hv:
                // Writes only on a real change. When onBooleanChanged sets the switch to the value
                // already stored, nothing is written again, which avoids a write loop.
                if (isChecked != SettingsManager.getInstance().isOnlyWifiDownload()) {
                    SettingsManager.getInstance().setOnlyWifiDownload(isChecked);
                }
                break;

        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hp://下载路径
                Intent intent1 = new Intent(SettingDownloadActivity.this, SettingDownloadPath.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.a8,R.anim.a_);
                break;
            case R.id.ht:
                // The row click flips the switch's current state with animation.
                switchOnlyWifi.setCheckedAnimated(!switchOnlyWifi.isChecked());
                break;
        }
    }


    @Override
    public void onStringChanged(String key, String value) {
    }

    @Override
    public void onBooleanChanged(String key, final boolean value) {
        // Only the Wi-Fi-only key is handled. The switch update and the broadcast both run in the
        // runnable handed to TaskRunner.post.
        if (key.equals("ENABLE_ONLY_WIFI_DOWNLOAD")) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    switchOnlyWifi.setChecked(value);
                    sendOnlyWifiBroadcast(value);
                }
            });
        }
    }

    @Override
    public void onIntChanged(String key, int value) {

    }

    private void sendOnlyWifiBroadcast(boolean value){
        Intent downWifi = new Intent("com.norvara.browser.ACTION_DOWNLOAD_ONLY_WIFI");
        downWifi.putExtra("key_only_wifi_download", value);
        // Sent through the application context, so the broadcast does not depend on this activity
        // being alive.
        KKApp.getInstance().sendBroadcast(downWifi);
    }

    /**
     * The internal and external checks can both match; the later setText wins. Example: with
     * internalDirPath "/storage/emulated/0" and downRoot "/storage/emulated/0/Download", the text
     * becomes the R.string.cl label plus "/Download", and it is also saved under
     * "key_current_down_folder".
     */
    protected void updateDownloadPathText(String downRoot) {
        if (downRoot == null) {
            return;
        }
        if (!TextUtils.isEmpty(internalDirPath) && downRoot.startsWith(internalDirPath)) {
            String internalPath = downRoot.replace(internalDirPath, this.getString(R.string.cl));
            pathText.setText(internalPath);
            DownloadRecordUtils.putString("key_current_down_folder", internalPath);
            DownloadRecordUtils.commit();
        }
        if (!TextUtils.isEmpty(externalDirPath) && downRoot.startsWith(externalDirPath)) {
            String ePath = downRoot.replace(externalDirPath, this.getString(R.string.cm));
            pathText.setText(ePath);
            DownloadRecordUtils.putString("key_current_down_folder", ePath);
            DownloadRecordUtils.commit();
        }
        // With no external root, the text is reloaded from the saved folder string. If the
        // internal branch just ran, this is the same text; otherwise it is the last saved value.
        if (TextUtils.isEmpty(externalDirPath) && !TextUtils.isEmpty(internalDirPath)) {
            pathText.setText(DownloadRecordUtils.getString("key_current_down_folder", ""));

        }

    }
}
