/*
 * Singleton that loads and shows ads from two networks. Facebook native ads are kept in fields and
 * bound into layouts on request, and a Google interstitial is created on first use and reloaded
 * after each close. loadNativeAd stores a successful result and posts an AppNotificationEvent so
 * other code can then call bindNativeAd, while loadBackHomeAd fills a separate static slot read
 * through getBackHomeAd. showBackHomeAd and maybeShowInterstitial share the interstitial field: a
 * call that finds it missing only creates it and starts loading, and a later call shows it once
 * loaded. fetchAdSwitch pulls ad settings from the server and saves them through SettingsManager.
 */
package com.norvara.business.ad_business;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.kklibrary.bean.AdSwitchBean;
import com.norvara.browser.kklibrary.bean.ApplicationTagBean;
import com.norvara.browser.kklibrary.bean.base.Result;
import com.norvara.browser.kklibrary.bean.events.AppNotificationEvent;
import com.norvara.browser.kklibrary.network.ResultCallback;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.manager.SettingsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 广告管理类
 */

public final class AdManager {
    private static AdManager instance;
    /**
     * Latest successfully loaded native ad; null until loadNativeAd succeeds, and a failed load
     * keeps the previous one.
     */
    private NativeAd nativeAd;
    /**
     * Static, so it belongs to the class rather than the instance; it is set only when a back-home
     * load succeeds.
     */
    private static NativeAd backHomeAd;
    private ApplicationTagBean appTag;
    // 上次load native ad的时间
    public long lastLoadTime = 0l;

    // 插屏广告
    private InterstitialAd interstitialAd;

    private AdManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner one stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until a native ad has loaded.
     */
    public void bindNativeAd(LinearLayout nativeAdLayout) {
        if (nativeAd != null) {
            try {
                // Detaches the ad from whatever layout it was registered on before, since the same
                // ad may be bound again into a new layout.
                nativeAd.unregisterView();
                ImageView adIcon = (ImageView) nativeAdLayout.findViewById(R.id.sg);
                TextView adTitle = (TextView) nativeAdLayout.findViewById(R.id.sh);
                MediaView adCoverImage = (MediaView) nativeAdLayout.findViewById(R.id.sk);
                TextView adBody = (TextView) nativeAdLayout.findViewById(R.id.sl);
                TextView adSocialContext = (TextView) nativeAdLayout.findViewById(R.id.sm);
                Button adCallToAction = (Button) nativeAdLayout.findViewById(R.id.sn);

                nativeAdLayout.setVisibility(View.VISIBLE);
                adTitle.setText(nativeAd.getAdTitle());
                adBody.setText(nativeAd.getAdBody());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.Image icon = nativeAd.getAdIcon();
                if (icon != null) {
                    NativeAd.downloadAndDisplayImage(icon, adIcon);
                }
                adCoverImage.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdLayout.findViewById(R.id.sj);
                // Clearing first keeps repeated binds from stacking several AdChoices views in the
                // container.
                adChoicesContainer.removeAllViews();
                AdChoicesView adChoicesView = new AdChoicesView(KKApp.getAppContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Only the title, cover media and call-to-action respond to clicks; the icon, body
                // and social text do not.
                List<View> clickableViews = new ArrayList();
                clickableViews.add(adTitle);
                clickableViews.add(adCoverImage);
                clickableViews.add(adCallToAction);
                nativeAd.registerViewForInteraction(nativeAdLayout, clickableViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ApplicationTagBean getAppTag() {
        if (appTag == null) {
            appTag = new ApplicationTagBean();
        }
        return appTag;
    }

    /**
     * The load runs asynchronously; backHomeAd changes only on success, and errors are ignored.
     */
    public void loadBackHomeAd() {
        final NativeAd backHome = new NativeAd(KKApp.getAppContext(), "YOUR_FACEBOOK_PLACEMENT_ID_BACK_HOME");
        backHome.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                backHomeAd = backHome;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        backHome.loadAd();
    }

    public void loadNativeAd() {
        final NativeAd loaded = new NativeAd(KKApp.getAppContext(), "YOUR_FACEBOOK_PLACEMENT_ID_NATIVE");
        loaded.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad replaces the current one only after a successful load, the time is
                // stamped in epoch milliseconds, and subscribers are notified on the default
                // EventBus.
                nativeAd = loaded;
                lastLoadTime = System.currentTimeMillis();
                org.greenrobot.eventbus.EventBus.getDefault().post(new AppNotificationEvent(1));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        loaded.loadAd();
    }

    public void initInterstitial() {
        MobileAds.initialize(KKApp.getAppContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        interstitialAd = new InterstitialAd(KKApp.getAppContext());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Reloading after every close keeps an ad ready for the next show call.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Shows the interstitial only while the appTag back-home flag is unset, and sets the flag when
     * it does. A missing interstitial is created and an idle, unloaded one is asked to load, but
     * neither path shows anything in the same call.
     */
    public void showBackHomeAd() {
        if (!getAppTag().isAdLoadBackHome()) {
            if (interstitialAd == null) {
                initInterstitial();
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                getAppTag().setAdLoadBackHome(true);
            } else if (!interstitialAd.isLoading()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    private int backCount = 0;

    /**
     * Shows on about one call in twenty: Math.random() * 20 truncates to a value from 0 to 19, and
     * only 1 passes.
     */
    public void maybeShowInterstitial() {
        backCount++;
        int shuffle = (int) (Math.random() * 20);
        if (shuffle == 1) {
            if (interstitialAd == null) {
                initInterstitial();
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (!interstitialAd.isLoading()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Requests the ad switch with argument "1" and stores the bean only when its ad version is
     * "1"; any other or empty version and any request error leave the saved settings unchanged.
     */
    public void fetchAdSwitch() {
        ApiServiceProxy.getInstance().getAdSwitch("1").enqueue(new ResultCallback<AdSwitchBean>() {
            @Override
            public void handleResult(AdSwitchBean bean, Call<Result<AdSwitchBean>> call, Response<Result<AdSwitchBean>> response) throws Exception {
                String adVersion = bean.getAdVersion();
                if (!TextUtils.isEmpty(adVersion)) {
                    switch (adVersion) {
                        case "1":
                            SettingsManager.getInstance().saveAdSwitch(bean);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void handleError(Call<Result<AdSwitchBean>> call, Throwable t) {
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public NativeAd getBackHomeAd() {
        return backHomeAd;
    }


    public void release() {
    }
}
