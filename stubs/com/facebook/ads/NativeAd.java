/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd (ad SDK: not served, not rebuilt).
 * It has no ad to give: loadAd() answers the listener's onError with AdError.NO_FILL on the main
 * looper, and the ad's texts and icon stay null. Nothing goes to the network.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** A native ad for a placement, bound by the app into its own views. */
public class NativeAd implements Ad {

    /** An ad image (icon or cover). */
    public static class Image {
    }

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests an ad; with no ad to give, the listener hears a no-fill error. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /** Shows an ad image in the view; no ad image is ever handed out, so nothing is shown. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** Tracks clicks and impressions on the views; with no ad loaded there is nothing to track. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
