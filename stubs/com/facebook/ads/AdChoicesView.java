/*
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView (ad SDK: not served, not
 * rebuilt). An empty view: the stand-in NativeAd has no AdChoices icon to show.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The AdChoices mark of a native ad. */
public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
