package com.norvara.browser.downcenter_structure.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonDialogActivity;
import com.norvara.browser.downcenter_structure.DownloadLauncher;

/**
 * Shows a new download's name (editable), folder and size; OK goes on with the current DownloadLauncher
 * under that name, cancel drops it.
 */
public class DownloadDialog extends CommonDialogActivity implements View.OnClickListener {
    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(R.string.download_title);
        messageView.setText(getString(R.string.download_to, intent.getStringExtra("customFolder"),
                Formatter.formatFileSize(this, intent.getLongExtra("contentLength", 0))));
        nameView = new EditText(this);
        nameView.setText(intent.getStringExtra("filename"));
        addView(nameView);
        setButtonOneClickListener(this);
        setButtonTwoClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DownloadLauncher launcher = DownloadLauncher.getCurrent();
        if (launcher != null) {
            if (v.getId() == R.id.ol) {
                String name = nameView.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    launcher.setFileName(name);
                }
                launcher.setShowDialog(false);
                launcher.launch();
            } else {
                launcher.release();
            }
        }
        finish();
    }
}
