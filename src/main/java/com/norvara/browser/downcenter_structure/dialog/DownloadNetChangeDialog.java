package com.norvara.browser.downcenter_structure.dialog;

import android.os.Bundle;
import android.view.View;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonDialogActivity;
import com.norvara.browser.downcenter_structure.DownloadLauncher;

/** Asks before a download goes over mobile data while downloads are Wi-Fi only; goes on with the current DownloadLauncher. */
public class DownloadNetChangeDialog extends CommonDialogActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_title);
        setMessage(R.string.download_mobile_data);
        setButtonOneClickListener(this);
        setButtonTwoClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DownloadLauncher launcher = DownloadLauncher.getCurrent();
        if (launcher != null) {
            if (v.getId() == R.id.ol) {
                launcher.setRestart(true);
                launcher.launch();
            } else {
                launcher.release();
            }
        }
        finish();
    }
}
