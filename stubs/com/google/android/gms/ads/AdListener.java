/*
 * Stand-in for Google Mobile Ads' AdListener (ad SDK: not rebuilt). The stand-in InterstitialAd
 * only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/** Callbacks of an ad; each does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
