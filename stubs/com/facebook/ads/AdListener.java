/*
 * Stand-in for the Facebook Audience Network SDK's AdListener (ad SDK: not served, not rebuilt).
 */
package com.facebook.ads;

/** Callbacks of an ad request and of the shown ad. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
