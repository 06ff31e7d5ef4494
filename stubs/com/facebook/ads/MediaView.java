/*
 * Stand-in for the Facebook Audience Network SDK's MediaView (ad SDK: not served, not rebuilt).
 * An empty container: the stand-in NativeAd has no media to show.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Shows a native ad's cover media. */
public class MediaView extends RelativeLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
