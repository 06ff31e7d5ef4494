/*
 * Stand-in for Google Mobile Ads' AdRequest (ad SDK: not rebuilt). A request carries nothing here.
 */
package com.google.android.gms.ads;

/** An ad request, made with Builder. */
public final class AdRequest {

    /** Error code for a request that was answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
