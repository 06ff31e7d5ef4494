/*
 * Single grid cell that inflates R.layout.cn and loads an ImageInfo's url into its image with
 * Glide, center-cropped to fill the cell.
 */
package com.norvara.browser.imagebrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norvara.browser.R;

public class ImageItem extends RelativeLayout {

    private ImageInfo info;
    private ImageView imageView;

    public ImageItem(Context context) {
        this(context, null);
    }

    public ImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.cn, this);
        imageView = (ImageView) findViewById(R.id.tr);
    }

    public void bind(ImageInfo info) {
        // The last bound entry is kept, and each bind starts a new Glide load into the same
        // ImageView.
        this.info = info;
        Glide
                .with(getContext())
                .load(this.info.url)
                .centerCrop()
                .into(imageView);
    }
}
