/*
 * Adapts the SDK's RSAbsAd interface to IronSource. Banners are created, loaded and destroyed
 * through IronSource static calls, and interstitial and rewarded-video checks and shows go
 * straight to IronSource. Listener setters store the listener on the IronSourceManager singleton,
 * where this package's runnables read it. Banner load results return to the caller's
 * RSBannerAdListener on the UI thread, and many paths fire a tracking event before their
 * IronSource call. Only isRewardedVideoAdAvailable, launchTestSuite and validateIntegration
 * consult the initialized flag; the other calls go to IronSource regardless.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.ad.RSAbsAd;
import com.solrotra.sdk.oversea.na.ad.RSBannerAdListener;
import com.solrotra.sdk.oversea.na.ad.RSBannerSize;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedVideoAdListener;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class RSIronSourceAd extends RSAbsAd {


    public void init(Activity activity) {
        // Starts the manager's asynchronous init; ad calls made before it finishes are not held
        // back.
        IronSourceManager.getInstance().init(activity);
    }

    @Override
    public View createBannerView(Activity activity, String adUnitId) {
        // IronSource 没有 ad unit id，通过 proxy 创建的 banner 使用标准尺寸
        return createBannerView(activity, RSBannerSize.BANNER);
    }

    public View createBannerView(Activity activity, RSBannerSize rsBannerSize) {
        ISBannerSize isBannerSize = null;

        // Four description strings map to IronSource's preset sizes; any other description builds
        // a custom size from width and height. For example, a size of width 300 and height 100
        // with another description becomes new ISBannerSize(300, 100). rsBannerSize and its
        // description must not be null.
        if (rsBannerSize.getDescription().equals("BANNER")) {
            isBannerSize = ISBannerSize.BANNER;
        } else if (rsBannerSize.getDescription().equals("LARGE")) {
            isBannerSize = ISBannerSize.LARGE;
        } else if (rsBannerSize.getDescription().equals("RECTANGLE")) {
            isBannerSize = ISBannerSize.RECTANGLE;
        } else if (rsBannerSize.getDescription().equals("SMART")) {
            isBannerSize = ISBannerSize.SMART;
        } else {
            isBannerSize = new ISBannerSize(rsBannerSize.getWidth(), rsBannerSize.getHeight());
        }

        isBannerSize.setAdaptive(rsBannerSize.isAdaptive());

        return IronSource.createBanner(activity, isBannerSize);
    }

    @Override
    public void destroyBannerView(View view) {
        // Views not created by IronSource are ignored without error.
        if (view instanceof IronSourceBannerLayout) {
            IronSource.destroyBanner((IronSourceBannerLayout) view);
        }
    }

    @Override
    public boolean isInterstitialAdReady(String adUnitId) {
        // adUnitId is unused; readiness is global to IronSource.
        return IronSource.isInterstitialReady();
    }

    @Override
    public boolean isInterstitialPlacementCapped(String placementName) {
        return IronSource.isInterstitialPlacementCapped(placementName);
    }

    @Override
    public boolean isRewardedVideoAdAvailable() {
        // The initialized check runs first and short-circuits, so IronSource is not asked before
        // init has succeeded.
        return IronSourceManager.getInstance().isInitialized() && IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean isRewardedVideoPlacementCapped(String placementName) {
        return IronSource.isRewardedVideoPlacementCapped(placementName);
    }

    @Override
    public void launchTestSuite(Activity activity) {
        IronSourceManager.getInstance().launchTestSuite(activity);
    }

    @Override
    public void loadBannerAd(View view, String placementName, RSBannerAdListener rsBannerAdListener) {
        if (view instanceof IronSourceBannerLayout) {
            IronSourceBannerLayout bannerView = (IronSourceBannerLayout) view;

            // Each load installs a new listener on the banner, so only the most recent
            // rsBannerAdListener gets that banner's results.
            bannerView.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdClicked(AdInfo adInfo) {
                    InternalAPI.eventTracking("click_bannerad_get", null);
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    InternalAPI.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rsBannerAdListener != null) {
                                // Passes null as the first argument and forwards IronSource's
                                // error code and message.
                                rsBannerAdListener.onAdLoadFailed(null, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    InternalAPI.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rsBannerAdListener != null) {
                                // Reports the placementName given to loadBanner, which may be null
                                // or empty.
                                rsBannerAdListener.onAdLoaded(null, placementName);
                            }
                        }
                    });
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {

                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {

                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {

                }
            });

            // Fired on every load of a valid banner, before the result is known.
            InternalAPI.eventTracking("show_bannerad_index", null);

            // An empty or null placement loads the default placement; otherwise the named one is
            // loaded.
            if (TextUtils.isEmpty(placementName)) {
                IronSource.loadBanner(bannerView);
            } else {
                IronSource.loadBanner(bannerView, placementName);
            }
        } else {
            // 非法的banner view对象
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (rsBannerAdListener != null) {
                        // A non-IronSource view never reaches IronSource; the caller gets code -1
                        // on the UI thread instead.
                        rsBannerAdListener.onAdLoadFailed(null, -1, "Invalid banner view object");
                    }
                }
            });
        }
    }


    @Override
    public void setDynamicUserId(String userId) {
        IronSource.setDynamicUserId(userId);
    }

    public void setInterstitialAdListener(RSInterstitialAdListener interstitialAdListener) {
        IronSourceManager.getInstance().setInterstitialAdListener(interstitialAdListener);
    }

    @Override
    public void setRewardedVideoAdListener(RSRewardedVideoAdListener rewardedVideoAdListener) {
        IronSourceManager.getInstance().setRewardedVideoListener(rewardedVideoAdListener);
    }

    @Override
    public void showInterstitialAd(Activity activity, String adUnitId, String placementName) {
        InternalAPI.eventTracking("show_interstitialad_index", null);

        // An empty or null placement name shows the default placement; adUnitId is not used.
        if (TextUtils.isEmpty(placementName)) {
            IronSource.showInterstitial(activity);
        } else {
            IronSource.showInterstitial(activity, placementName);
        }
    }

    @Override
    public void showRewardedVideoAd(Activity activity, String placementName) {
        InternalAPI.eventTracking("show_videoad_index", null);

        // An empty or null placement shows the default rewarded video; results arrive through
        // RewardedVideoListener.
        if (TextUtils.isEmpty(placementName)) {
            IronSource.showRewardedVideo(activity);
        } else {
            IronSource.showRewardedVideo(activity, placementName);
        }
    }


    @Override
    public void validateIntegration(Context context) {
        // Without a successful init, integration is not checked and only an error is logged.
        if (IronSourceManager.getInstance().isInitialized()) {
            IntegrationHelper.validateIntegration(context);
        } else {
            LogUtils.e("ValidateIntegration failed: You need to init IronSource first");
        }
    }
}
