/*
 * Shows an overlay menu for saving and sharing the current drawing while inside CropEditActivity.
 * showShareMenu makes it visible, resets CropShareHelper and asks the activity to write the
 * drawing to the temporary share file. The share buttons then hand off to CropShareHelper. Save
 * writes a timestamped PNG and shows its path once the write callback fires. hideShareMenu
 * restores the labels, deletes the temporary file in the background and re-enables save. Writes
 * happen only when the context is a CropEditActivity.
 */
package com.norvara.browser.cropedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ClickGuard;

import java.io.File;

import org.sprite2d.apps.pp.PainterCanvas;

public class CropShareView extends RelativeLayout implements View.OnClickListener {

    private TextView statusLabel;
    private TextView fileNameLabel;
    private View shareButton;

    /**
     * The path has to match CropEditActivity's TEMP_SHOT_FILE_NAME. If no file exists, it does
     * nothing.
     */
    class DeleteShotTask implements Runnable {
        final CropShareView shareView;

        DeleteShotTask(CropShareView shareView) {
            this.shareView = shareView;
        }

        @Override
        public void run() {
            File shared = new File(DownloadPathManager.getInstance().getDownloadPath() + "share_shot.png");
            if (shared.exists()) {
                shared.delete();
            }
        }
    }

    public CropShareView(Context context) {
        this(context, null);
    }

    public CropShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.e7, this);
        bindViews();
    }

    private void bindViews() {
        shareButton = findViewById(R.id.ii);
        statusLabel = (TextView) findViewById(R.id.yo);
        fileNameLabel = (TextView) findViewById(R.id.yp);
        shareButton.setOnClickListener(this);
        findViewById(R.id.yn).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.ys).setOnClickListener(this);
        findViewById(R.id.yt).setOnClickListener(this);
    }

    private void deleteShotFile() {
        TaskRunner.execute(new DeleteShotTask(this));
    }

    /**
     * Disables the save button as soon as the write starts, so a second save cannot begin until
     * hideShareMenu turns it back on. The callback replaces the status label with the saved file's
     * path and a new icon.
     */
    private void saveScreenshot() {
        String path = DownloadPathManager.getInstance().getDownloadPath() + System.currentTimeMillis() + ".png";
        if (getContext() instanceof CropEditActivity) {
            final String fileName = path;
            ((CropEditActivity) getContext()).shareScreenshot(path, new PainterCanvas.a_2() {
                final CropShareView shareView = CropShareView.this;

                @Override
                public void a() {
                    this.shareView.fileNameLabel.setText(fileName);
                    this.shareView.fileNameLabel.setVisibility(View.VISIBLE);
                    this.shareView.statusLabel.setText(R.string.gq);
                    this.shareView.statusLabel
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.je, 0, 0, 0);
                }
            });
            shareButton.setEnabled(false);
        }
    }

    public void showShareMenu() {
        setVisibility(View.VISIBLE);
        // The helper is reset before the new temporary file is requested.
        CropShareHelper.getInstance().reset();
        if (getContext() instanceof CropEditActivity) {
            ((CropEditActivity) getContext()).shareScreenshot(null, null);
        }
    }

    public void hideShareMenu() {
        setVisibility(View.GONE);
        this.fileNameLabel.setText("");
        this.fileNameLabel.setVisibility(View.INVISIBLE);
        this.statusLabel.setText(R.string.gm);
        this.statusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ix, 0, 0, 0);
        deleteShotFile();
        this.shareButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.isFastClick()) {
            // Every click that passes the guard sets this, including close, so after any share
            // action, back and exit no longer ask to save.
            CropEditActivity.exitWithoutConfirm = true;
            switch (v.getId()) {
                case R.id.ii:
                    saveScreenshot();
                    break;
                case R.id.yn:
                    hideShareMenu();
                    break;
                case R.id.btn_share_facebook:
                    CropShareHelper.getInstance().shareToFacebook(getContext());
                    break;
                case R.id.ys:
                    CropShareHelper.getInstance().shareToOthers(getContext());
                    break;
                case R.id.yt:
                    CropShareHelper.getInstance().shareToSystem(getContext());
                    break;
                default:
                    break;
            }
        }
    }
}
