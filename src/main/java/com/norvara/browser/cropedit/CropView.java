/*
 * Wraps a CropImageView with apply and cancel buttons and reports the result through a
 * CropCallback. The owner must call setListener before anything is reported. On apply it passes
 * the cropped bitmap and clears the static exit flag, so the next exit asks to save again.
 */
package com.norvara.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.norvara.browser.R;
import com.norvara.browser.utils.ClickGuard;

public class CropView extends RelativeLayout implements View.OnClickListener {

    private View applyButton;
    private CropCallback listener;
    private View cancelButton;
    private CropImageView cropImage;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.e6, this);
        bindViews();
    }

    private void bindViews() {
        cropImage = (CropImageView) findViewById(R.id.yk);
        applyButton = findViewById(R.id.ym);
        cancelButton = findViewById(R.id.yl);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(CropCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks inside ClickGuard's window are ignored. With no listener set, nothing is
        // reported, but apply still clears the flag.
        if (!ClickGuard.isFastClick()) {
            switch (v.getId()) {
                case R.id.yl:
                    if (this.listener != null) {
                        this.listener.onCropCancel();
                    }
                    break;
                case R.id.ym:
                    if (this.listener != null) {
                        this.listener.onCropDone(this.cropImage.getCroppedImage());
                    }
                    CropEditActivity.exitWithoutConfirm = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * null is ignored, so the last image stays in place.
     */
    public void setImageBitmap(Bitmap imgSource) {
        if (imgSource != null) {
            cropImage.setImageBitmap(imgSource);
        }
    }
}
