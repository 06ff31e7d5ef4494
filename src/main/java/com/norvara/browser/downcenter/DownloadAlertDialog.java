package com.norvara.browser.downcenter;

import android.os.Bundle;
import android.view.View;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonDialogActivity;

/** Tells why a download can't start (extra "message", e.g. not enough space). */
public class DownloadAlertDialog extends CommonDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_title);
        messageView.setText(getIntent().getStringExtra("message"));
        setButtonVisible(R.id.ok, false);
        setButtonOneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
