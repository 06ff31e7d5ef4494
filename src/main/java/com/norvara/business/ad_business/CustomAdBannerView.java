/*
 * Compact banner view that inflates its own layout and fills it from a Facebook NativeAd with a
 * title, social-context text, call-to-action and downloaded icon. bindAd hides the view for a null
 * ad; otherwise it shows the view and registers the three text views for clicks.
 */
package com.norvara.business.ad_business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.norvara.browser.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdBannerView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private TextView ctaView;

    public CustomAdBannerView(Context context) {
        // Delegating means both code and XML construction run initViews once.
        this(context, null);
    }

    public CustomAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.az, this);
        iconView = (ImageView) findViewById(R.id.nx);
        titleView = (TextView) findViewById(R.id.o0);
        bodyView = (TextView) findViewById(R.id.o1);
        ctaView = (TextView) findViewById(R.id.ny);
    }

    public void bindAd(NativeAd ad) {
        if (ad == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        try {
            // Unregistering first lets this view be rebound to another ad, or the same ad to be
            // bound again.
            ad.unregisterView();
            titleView.setText(ad.getAdTitle());
            // The body slot shows the social-context text, not the ad body.
            bodyView.setText(ad.getAdSocialContext());
            ctaView.setText(ad.getAdCallToAction());
            NativeAd.Image icon = ad.getAdIcon();
            if (icon != null) {
                NativeAd.downloadAndDisplayImage(icon, iconView);
            }
            List<View> clickableViews = new ArrayList();
            clickableViews.add(titleView);
            clickableViews.add(bodyView);
            clickableViews.add(ctaView);
            ad.registerViewForInteraction(this, clickableViews);
        } catch (Exception e) {
            // Failures are printed and swallowed, leaving the view visible and possibly only
            // partly filled.
            e.printStackTrace();
        }
    }
}
