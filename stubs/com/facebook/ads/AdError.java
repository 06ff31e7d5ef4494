/*
 * Stand-in for the Facebook Audience Network SDK's AdError (ad SDK: not served, not rebuilt).
 * The stand-in NativeAd only ever answers NO_FILL.
 */
package com.facebook.ads;

/** Why an ad request gave no ad. */
public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
