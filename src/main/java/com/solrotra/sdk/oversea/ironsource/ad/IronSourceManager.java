/*
 * Singleton holding IronSource setup state and the SDK-level ad listeners that the ad classes in
 * this package share. init sets the user id and a rewarded-video listener, reads the app key from
 * string resources and starts LevelPlay. The initialized flag is set only by the asynchronous init
 * callbacks, so it reads false until LevelPlay reports success. RSIronSourceAd checks this flag
 * before some calls. The reward and show-failed runnables read rewardedVideoListener directly and
 * call showToast.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedVideoAdListener;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.util.Arrays;
import java.util.List;

class IronSourceManager {

    private static IronSourceManager instance;

    /**
     * Starts false and becomes true only in onInitSuccess; a missing key or a failed init leaves
     * or resets it to false.
     */
    private boolean initialized = false;
    /**
     * Package-visible because RewardRunnable and ShowFailedRunnable read it when they run; it may
     * be null, and both check for that.
     */
    RSRewardedVideoAdListener rewardedVideoListener = null;
    private RSInterstitialAdListener interstitialAdListener = null;
    private LevelPlayBannerListener bannerListener = null;

    private IronSourceManager() {

    }

    public boolean isInitialized() {
        return initialized;
    }

    public void launchTestSuite(Activity activity) {
        if (isInitialized()) {
            // The test suite opens only when init has succeeded and the string resource is exactly
            // "enable"; every other case shows a toast instead.
            if ("enable".equals(ResourcesUtils.getString("lorveren_ironsource_is_test_suite", activity))) {
                IronSource.launchTestSuite(activity);
            } else {
                showToast(activity, "IronSource test suite not enable!", Toast.LENGTH_SHORT);
            }
        } else {
            showToast(activity, "IronSource not init.", Toast.LENGTH_SHORT);
        }
    }

    public static IronSourceManager getInstance() {
        // Locking on the class makes creation happen once even when several threads call
        // getInstance at the same time.
        synchronized (IronSourceManager.class) {
            if (instance == null) {
                instance = new IronSourceManager();
            }

            return instance;
        }
    }

    public void init(Activity activity) {
        // The user id and rewarded listener are set before the key check, so they apply even when
        // init stops early for a missing key.
        IronSource.setUserId(SDKDeviceUtils.getSDKDeviceId(activity));
        // The listener keeps this activity, which is later used for show-failed toasts.
        IronSource.setLevelPlayRewardedVideoListener(new RewardedVideoListener(this, activity));

        // 获取 ironsource 应用 key，(需开发者手动配置)
        String ironSourceAppKey = ResourcesUtils.getString("lorveren_ironsource_app_key", activity);

        // 如果没有配置 key，给出日志提示，并且退出初始化
        if (TextUtils.isEmpty(ironSourceAppKey)) {
            initialized = false;

            LogUtils.e("IronSource appKey not found! You need put IronSource appKey into strings.xml which named `lorveren_ironsource_app_key`");

            return;
        }

        // 网络监视
        IronSource.shouldTrackNetworkState(activity, true);

        // The test-suite metadata must be set before LevelPlay.init for that init to see it.
        if ("enable".equals(ResourcesUtils.getString("lorveren_ironsource_is_test_suite", activity))) {
            IronSource.setMetaData("is_test_suite", "enable");
        }

        // 初始化
        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED,
                LevelPlay.AdFormat.INTERSTITIAL, LevelPlay.AdFormat.BANNER);
        // Returns at once; the result arrives later in one of the two callbacks, so isInitialized
        // stays false until then.
        LevelPlay.init(activity,
                new LevelPlayInitRequest.Builder(ironSourceAppKey)
                        .withLegacyAdFormats(legacyAdFormats)
                        .withUserId(SDKDeviceUtils.getSDKDeviceId(activity)).build(), new LevelPlayInitListener() {
                    @Override
                    public void onInitFailed(LevelPlayInitError e) {
                        LogUtils.d("IronSource init failed: " + e);
                        initialized = false;
                    }

                    @Override
                    public void onInitSuccess(LevelPlayConfiguration configuration) {
                        LogUtils.d("IronSource init success");
                        initialized = true;
                    }
                });
    }

    public void setRewardedVideoListener(RSRewardedVideoAdListener rewardedVideoListener) {
        this.rewardedVideoListener = rewardedVideoListener;
    }

    public void setInterstitialAdListener(RSInterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    protected void showToast(Context context, CharSequence text, int duration) {
        try {
            // A custom TextView replaces the toast's default view; any exception while building or
            // showing it is swallowed, so a failed toast never reaches the caller.
            Toast toast = Toast.makeText(context, text, duration);

            toast.setGravity(Gravity.CENTER, 0, 0);

            TextView tv = new TextView(context);
            tv.setPadding(25, 25, 25, 25);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.lorveren_sdk_snackbar_bg);
            tv.setText(text);

            toast.setView(tv);

            toast.show();
        } catch (Exception e) {
        }
    }
}
