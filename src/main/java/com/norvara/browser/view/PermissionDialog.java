/*
 * Explains missing permissions and offers a way to the app's settings. It shows one row for each
 * recognised permission in the list. WRITE_EXTERNAL_STORAGE reveals the storage row and makes the
 * dialog non-cancelable, ACCESS_COARSE_LOCATION reveals the location row, and any other entry is
 * ignored.
 */
package com.norvara.browser.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.SafeDialog;
import com.norvara.browser.utils.PermissionHelper;

import java.util.ArrayList;

public class PermissionDialog extends SafeDialog implements View.OnClickListener{
    private Context context;
    private ArrayList<String> permissions;
    private View contentView;
    private View storageRow;
    private View locationRow;
    /**
     * True once the list holds WRITE_EXTERNAL_STORAGE. It blocks cancelling and makes the exit
     * button finish the activity.
     */
    private boolean needsStorage;

    public PermissionDialog (Context context, int theme, ArrayList<String> permissions) {
        super(context, theme);
        this.context = context;
        this.permissions = permissions;
        initViews();
    }

    private void initViews () {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.c2, null);
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        storageRow = contentView.findViewById(R.id.qw);
        locationRow = contentView.findViewById(R.id.qx);

        // Show permission rows
        for (String permission: permissions) {
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                storageRow.setVisibility(View.VISIBLE);
                needsStorage = true;
            } else if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION))
                locationRow.setVisibility(View.VISIBLE);
        }

        // These ids resolve through the dialog's window, which contains contentView once
        // addContentView has added it above.
        findViewById(R.id.qn).setOnClickListener(this);
        findViewById(R.id.fu).setOnClickListener(this);

        if (needsStorage)
            setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qn:
                // Open App Settings
                PermissionHelper.openAppSettings(context);
                // The dialog is dismissed right after asking for the settings screen, so returning
                // to the app does not show it again.
                dismiss();
                break;
            case R.id.fu:
                // Exit
                dismiss();
                // This cast needs the constructor's context to be an Activity whenever storage was
                // requested.
                if (needsStorage)
                    ((Activity)context).finish();
                break;
        }
    }
}
