/*
 * Stand-in for Google Mobile Ads' InterstitialAd (ad SDK: not rebuilt). It has no ad to give:
 * loadAd() answers onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper, so it is loading until
 * then and never loaded, and show() has nothing to show. Nothing goes to the network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad for an ad unit. */
public final class InterstitialAd {

    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests an ad; with no ad to give, the listener hears a no-fill failure. */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the loaded ad; none is ever loaded, so nothing is shown. */
    public void show() {
    }
}
