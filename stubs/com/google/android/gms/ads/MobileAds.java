/*
 * Stand-in for Google Mobile Ads' MobileAds (ad SDK: not rebuilt). There is no ad service to
 * start, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Starts the ads SDK for an app id. */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
