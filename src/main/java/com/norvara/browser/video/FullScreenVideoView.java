/*
 * Video view that measures itself to the largest size fitting the given space while keeping the
 * aspect ratio set through setVideoWidth and setVideoHeight; while either is zero it takes the
 * default size.
 */
package com.norvara.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    private int videoWidth;
	private int videoHeight;
    private SurfaceHolder holder;

    public FullScreenVideoView(Context context) {
        this(context, null);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public void initHolder() {
        this.holder = getHolder();
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoHeight;
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        videoHeight = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            // Cross-multiplying compares the ratios without division: for a 1920x1080 video in
            // 1080x1080, 1920*1080 exceeds 1080*1080, so the height shrinks to 1080*1080/1920 =
            // 607.
            if (this.videoWidth * videoHeight > this.videoHeight * width) {
                videoHeight = (this.videoHeight * width) / this.videoWidth;
            } else if (this.videoWidth * videoHeight < this.videoHeight * width) {
                width = (this.videoWidth * videoHeight) / this.videoHeight;
            }
        }
        setMeasuredDimension(width, videoHeight);
    }

    /**
     * Only stored; it takes effect at the next measure pass.
     */
    public void setVideoHeight(int viewHeight) {
        this.videoHeight = viewHeight;
    }

    public void setVideoWidth(int viewWidth) {
        this.videoWidth = viewWidth;
    }
}
