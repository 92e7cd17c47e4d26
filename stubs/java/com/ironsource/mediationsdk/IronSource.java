/*
 * Stand-in for the IronSource (LevelPlay) mediation SDK's com.ironsource.mediationsdk.IronSource:
 * the legacy static API for rewarded video, interstitial, banner, metadata, user id and test suite.
 * No ad network is reached. What it does instead:
 *  - LevelPlay.init (stand-in) reports here when it succeeds; with the REWARDED format a rewarded
 *    video is then "loaded" when the network has fill (on by default) and the listener hears
 *    onAdAvailable.
 *  - showRewardedVideo, on the main thread: fails with onAdShowFailed when nothing is loaded, the
 *    placement is capped or a failure was forced; otherwise onAdOpened, onAdUnavailable,
 *    onAdRewarded (unless the user skips), onAdClosed, then the next video loads.
 *  - Interstitials are shown only once a test made one ready; banners load once init succeeded.
 * Test hooks (not in the real SDK) are grouped at the end; reset() clears all state.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IronSource {
    private static final String TAG = "IronSource";

    /** Placement used when none is named. */
    public static final String DEFAULT_REWARDED_VIDEO_PLACEMENT = "DefaultRewardedVideo";
    public static final String DEFAULT_REWARD_NAME = "Virtual Item";
    public static final int DEFAULT_REWARD_AMOUNT = 1;

    /** Error codes of the real SDK for the cases the stand-in reports. */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_PLACEMENT_CAPPED = 524;
    public static final int ERROR_BN_LOAD_NOT_INITIALIZED = 600;

    private static final Object LOCK = new Object();

    private static String userId;
    private static String dynamicUserId;
    private static boolean trackNetworkState;
    private static final Map<String, String> metaData = new LinkedHashMap<>();
    private static LevelPlayRewardedVideoListener rewardedVideoListener;

    private static boolean initialized;
    private static String appKey;
    private static boolean rewardedVideoInitialized;

    private static boolean rewardedVideoFill = true;
    private static boolean rewardedVideoLoaded;
    private static boolean userWatchesToEnd = true;
    private static IronSourceError nextShowFailure;
    private static final Set<String> cappedRewardedVideoPlacements = new HashSet<>();
    private static final Map<String, Placement> rewardedVideoPlacements = new HashMap<>();
    private static int rewardedVideoShowCount;
    private static String lastShownRewardedVideoPlacement;

    private static boolean interstitialReady;
    private static final Set<String> cappedInterstitialPlacements = new HashSet<>();
    private static int interstitialShowCount;
    private static String lastShownInterstitialPlacement;

    private static IronSourceError nextBannerLoadFailure;
    private static int testSuiteLaunchCount;

    private IronSource() {
    }

    // ------------------------------------------------------------------ the SDK's own API

    public static void setUserId(String id) {
        synchronized (LOCK) {
            userId = id;
        }
    }

    public static boolean setDynamicUserId(String id) {
        // The real SDK accepts 1 to 128 characters.
        if (TextUtils.isEmpty(id) || id.length() > 128) {
            Log.e(TAG, "setDynamicUserId: invalid dynamic user id");
            return false;
        }
        synchronized (LOCK) {
            dynamicUserId = id;
        }
        return true;
    }

    public static void setMetaData(String key, String value) {
        synchronized (LOCK) {
            metaData.put(key, value);
        }
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        synchronized (LOCK) {
            // Only stored; with tracking on, the real SDK watches connectivity and can make
            // rewarded video unavailable while offline.
            trackNetworkState = track;
        }
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        synchronized (LOCK) {
            rewardedVideoListener = listener;
        }
    }

    public static boolean isRewardedVideoAvailable() {
        synchronized (LOCK) {
            return initialized && rewardedVideoInitialized && rewardedVideoLoaded;
        }
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        synchronized (LOCK) {
            // Capping comes only from setRewardedVideoPlacementCapped, whereas the real SDK
            // applies the capping and pacing set for the placement.
            return placementName != null && cappedRewardedVideoPlacements.contains(placementName);
        }
    }

    public static void showRewardedVideo(Activity activity) {
        showRewardedVideo(activity, null);
    }

    public static void showRewardedVideo(Activity activity, String placementName) {
        final String name = TextUtils.isEmpty(placementName) ? DEFAULT_REWARDED_VIDEO_PLACEMENT : placementName;
        post(new Runnable() {
            @Override
            public void run() {
                doShowRewardedVideo(name);
            }
        });
    }

    public static boolean isInterstitialReady() {
        synchronized (LOCK) {
            return interstitialReady;
        }
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        synchronized (LOCK) {
            return placementName != null && cappedInterstitialPlacements.contains(placementName);
        }
    }

    public static void showInterstitial(Activity activity) {
        showInterstitial(activity, null);
    }

    public static void showInterstitial(Activity activity, String placementName) {
        synchronized (LOCK) {
            if (!interstitialReady || isInterstitialPlacementCapped(placementName)) {
                // Only logged, whereas the real SDK reports this failed show to its interstitial
                // listener.
                Log.e(TAG, "showInterstitial: no interstitial to show for placement " + placementName);
                return;
            }
            // The interstitial is used up; no new one loads by itself.
            interstitialReady = false;
            // No ad appears and no listener hears open or close, unlike the real SDK.
            interstitialShowCount++;
            lastShownInterstitialPlacement = placementName;
        }
        Log.d(TAG, "showInterstitial " + placementName);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, null);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        if (banner == null || banner.isDestroyed()) {
            Log.e(TAG, "loadBanner: banner is null or destroyed");
            return;
        }
        banner.setPlacementName(placementName);
        final IronSourceError failure;
        synchronized (LOCK) {
            if (nextBannerLoadFailure != null) {
                failure = nextBannerLoadFailure;
                nextBannerLoadFailure = null;
            } else if (!initialized) {
                failure = new IronSourceError(ERROR_BN_LOAD_NOT_INITIALIZED, "Banner load failed: init was not called or did not finish");
            } else {
                failure = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                LevelPlayBannerListener listener = banner.getLevelPlayBannerListener();
                if (listener == null || banner.isDestroyed()) {
                    return;
                }
                if (failure != null) {
                    listener.onAdLoadFailed(failure);
                } else {
                    // One load per call, whereas the real SDK also reloads a shown banner on its
                    // refresh interval.
                    listener.onAdLoaded(new AdInfo("banner", "ironSource"));
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner == null) {
            return;
        }
        banner.markDestroyed();
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    public static void launchTestSuite(Context context) {
        synchronized (LOCK) {
            // The real SDK opens its test suite only when "is_test_suite" was set to "enable"
            // before init.
            if (!initialized || !"enable".equals(metaData.get("is_test_suite"))) {
                Log.e(TAG, "launchTestSuite: the test suite is not enabled");
                return;
            }
            // Only counted, whereas the real SDK opens its test suite screen.
            testSuiteLaunchCount++;
        }
        Log.d(TAG, "launchTestSuite: test suite opened");
    }

    // ------------------------------------------------------------------ called by the LevelPlay stand-in

    /**
     * Called by com.unity3d.mediation.LevelPlay (stand-in) when its init succeeds: sets the app
     * key and user id, and with the rewarded format loads the first rewarded video.
     */
    public static void onLevelPlayInitialized(String key, String initUserId, boolean rewardedFormat) {
        synchronized (LOCK) {
            initialized = true;
            appKey = key;
            if (!TextUtils.isEmpty(initUserId)) {
                userId = initUserId;
            }
            rewardedVideoInitialized = rewardedVideoInitialized || rewardedFormat;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideo();
            }
        });
    }

    // ------------------------------------------------------------------ internals

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static AdInfo rewardedAdInfo() {
        return new AdInfo("rewarded_video", "ironSource");
    }

    /** Loads a rewarded video if the network has fill; tells the listener when one becomes available. */
    private static void loadRewardedVideo() {
        LevelPlayRewardedVideoListener listener;
        synchronized (LOCK) {
            if (!initialized || !rewardedVideoInitialized || !rewardedVideoFill || rewardedVideoLoaded) {
                return;
            }
            rewardedVideoLoaded = true;
            listener = rewardedVideoListener;
        }
        if (listener != null) {
            listener.onAdAvailable(rewardedAdInfo());
        }
    }

    private static void doShowRewardedVideo(String placementName) {
        LevelPlayRewardedVideoListener listener;
        IronSourceError failure = null;
        Placement placement = null;
        boolean watched;
        synchronized (LOCK) {
            listener = rewardedVideoListener;
            watched = userWatchesToEnd;
            if (nextShowFailure != null) {
                failure = nextShowFailure;
                nextShowFailure = null;
            } else if (!(initialized && rewardedVideoInitialized && rewardedVideoLoaded)) {
                failure = new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "Show Fail - No ads to show");
            } else if (cappedRewardedVideoPlacements.contains(placementName)) {
                failure = new IronSourceError(ERROR_PLACEMENT_CAPPED, "placement " + placementName + " is capped");
            } else {
                rewardedVideoLoaded = false;
                rewardedVideoShowCount++;
                lastShownRewardedVideoPlacement = placementName;
                placement = rewardedVideoPlacements.get(placementName);
                if (placement == null) {
                    placement = new Placement(placementName, DEFAULT_REWARD_NAME, DEFAULT_REWARD_AMOUNT);
                }
            }
        }
        AdInfo adInfo = rewardedAdInfo();
        if (failure != null) {
            Log.e(TAG, "showRewardedVideo failed: " + failure);
            if (listener != null) {
                listener.onAdShowFailed(failure, adInfo);
            }
            return;
        }
        Log.d(TAG, "showRewardedVideo " + placementName + (watched ? " watched to the end" : " skipped"));
        if (listener != null) {
            // Every callback fires in one main-thread run with no ad on screen; in the real SDK
            // they follow the playing ad, and onAdRewarded may arrive after onAdClosed.
            listener.onAdOpened(adInfo);
            listener.onAdUnavailable();
            if (watched) {
                listener.onAdRewarded(placement, adInfo);
            }
            listener.onAdClosed(adInfo);
        }
        // The next video loads after the shown one closed.
        loadRewardedVideo();
    }

    // ------------------------------------------------------------------ test hooks (not in the real SDK)

    /**
     * Whether the ad network has a rewarded video to give. true (the default) makes a video
     * available at once when init has succeeded; false takes the loaded one away.
     */
    public static void setRewardedVideoAvailable(boolean available) {
        LevelPlayRewardedVideoListener listener = null;
        synchronized (LOCK) {
            rewardedVideoFill = available;
            if (!available && rewardedVideoLoaded) {
                rewardedVideoLoaded = false;
                listener = rewardedVideoListener;
            }
        }
        if (available) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadRewardedVideo();
                }
            });
        } else if (listener != null) {
            final LevelPlayRewardedVideoListener l = listener;
            post(new Runnable() {
                @Override
                public void run() {
                    l.onAdUnavailable();
                }
            });
        }
    }

    public static void setRewardedVideoPlacementCapped(String placementName, boolean capped) {
        synchronized (LOCK) {
            if (capped) {
                cappedRewardedVideoPlacements.add(placementName);
            } else {
                cappedRewardedVideoPlacements.remove(placementName);
            }
        }
    }

    /** The reward a placement grants (unknown placements grant 1 "Virtual Item"). */
    public static void setRewardedVideoPlacement(String placementName, String rewardName, int rewardAmount) {
        synchronized (LOCK) {
            rewardedVideoPlacements.put(placementName, new Placement(placementName, rewardName, rewardAmount));
        }
    }

    /** false: the user closes the next videos before the end, so no reward is given. */
    public static void setUserWatchesToEnd(boolean watchesToEnd) {
        synchronized (LOCK) {
            userWatchesToEnd = watchesToEnd;
        }
    }

    /** The next showRewardedVideo fails with this error. */
    public static void failNextRewardedVideoShow(int errorCode, String errorMessage) {
        synchronized (LOCK) {
            nextShowFailure = new IronSourceError(errorCode, errorMessage);
        }
    }

    public static void setInterstitialReady(boolean ready) {
        synchronized (LOCK) {
            interstitialReady = ready;
        }
    }

    public static void setInterstitialPlacementCapped(String placementName, boolean capped) {
        synchronized (LOCK) {
            if (capped) {
                cappedInterstitialPlacements.add(placementName);
            } else {
                cappedInterstitialPlacements.remove(placementName);
            }
        }
    }

    /** The next loadBanner fails with this error. */
    public static void failNextBannerLoad(int errorCode, String errorMessage) {
        synchronized (LOCK) {
            nextBannerLoadFailure = new IronSourceError(errorCode, errorMessage);
        }
    }

    public static boolean isInitialized() {
        synchronized (LOCK) {
            return initialized;
        }
    }

    public static String getAppKey() {
        synchronized (LOCK) {
            return appKey;
        }
    }

    public static String getUserId() {
        synchronized (LOCK) {
            return userId;
        }
    }

    public static String getDynamicUserId() {
        synchronized (LOCK) {
            return dynamicUserId;
        }
    }

    public static String getMetaData(String key) {
        synchronized (LOCK) {
            return metaData.get(key);
        }
    }

    public static Map<String, String> getAllMetaData() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(metaData);
        }
    }

    public static boolean isTrackingNetworkState() {
        synchronized (LOCK) {
            return trackNetworkState;
        }
    }

    public static LevelPlayRewardedVideoListener getLevelPlayRewardedVideoListener() {
        synchronized (LOCK) {
            return rewardedVideoListener;
        }
    }

    public static int getRewardedVideoShowCount() {
        synchronized (LOCK) {
            return rewardedVideoShowCount;
        }
    }

    public static String getLastShownRewardedVideoPlacement() {
        synchronized (LOCK) {
            return lastShownRewardedVideoPlacement;
        }
    }

    public static int getInterstitialShowCount() {
        synchronized (LOCK) {
            return interstitialShowCount;
        }
    }

    public static String getLastShownInterstitialPlacement() {
        synchronized (LOCK) {
            return lastShownInterstitialPlacement;
        }
    }

    public static int getTestSuiteLaunchCount() {
        synchronized (LOCK) {
            return testSuiteLaunchCount;
        }
    }

    /** Back to the state of a fresh process. */
    public static void reset() {
        synchronized (LOCK) {
            userId = null;
            dynamicUserId = null;
            trackNetworkState = false;
            metaData.clear();
            rewardedVideoListener = null;
            initialized = false;
            appKey = null;
            rewardedVideoInitialized = false;
            rewardedVideoFill = true;
            rewardedVideoLoaded = false;
            userWatchesToEnd = true;
            nextShowFailure = null;
            cappedRewardedVideoPlacements.clear();
            rewardedVideoPlacements.clear();
            rewardedVideoShowCount = 0;
            lastShownRewardedVideoPlacement = null;
            interstitialReady = false;
            cappedInterstitialPlacements.clear();
            interstitialShowCount = 0;
            lastShownInterstitialPlacement = null;
            nextBannerLoadFailure = null;
            testSuiteLaunchCount = 0;
        }
    }
}
