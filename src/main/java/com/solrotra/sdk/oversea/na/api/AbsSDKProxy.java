/*
 * Game-facing entry point of the SDK: most public methods log and pass their arguments to a module
 * singleton (core, user, pay, push, share, track, bbs) obtained through getInstance. Ad methods go
 * through getFirstAdComponent, which looks up the AD component on every call; when none exists
 * they log, return false or null, or do nothing. The only mutable state is
 * pendingRewardedVideoAdListener, which holds a rewarded-video listener until an AD component
 * first resolves. Payment, exit, share and web-page launches are posted with runOnUIThread, and
 * payment, exit and QR-scan outcomes go to the core's global callback, not back to the caller.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.ad.RSAbsAd;
import com.solrotra.sdk.oversea.na.ad.RSBannerAdListener;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedVideoAdListener;
import com.solrotra.sdk.oversea.na.bbs.LorverenSdkBbs;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.ComponentInfo;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.LorverenSdkPay;
import com.solrotra.sdk.oversea.na.push.LorverenSdkPush;
import com.solrotra.sdk.oversea.na.share.LorverenSdkShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.delete.DeleteAccountActivity;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserResultInfo;
import com.solrotra.sdk.oversea.qrcode.RsScanCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Subclasses must supply the two userLogin overloads, userLogout and userSwitchAccount; every
 * other entry point is implemented here.
 */
abstract class AbsSDKProxy {

    public static final String REPORT_TUTORIAL_COMPLETION = "tutorial_complete";

    /**
     * Set only while no AD component can be resolved; a second call before resolution overwrites
     * the first listener, and getFirstAdComponent clears it once handed over, so it is delivered
     * at most once.
     */
    private RSRewardedVideoAdListener pendingRewardedVideoAdListener;

    /**
     * Picks the channel whose key sorts first in the AD module map, e.g. keys "A" and "B" give the
     * channel stored under "A". Nothing is cached, so each ad method resolves again, and a null
     * map entry or a null factory result both yield null.
     */
    private RSAbsAd getFirstAdComponent(){

        SortedMap<String, ComponentInfo> adCoreComponents = LorverenSdkCore.getInstance().getComponentsByModule("AD");

        // Required because SortedMap.firstKey throws NoSuchElementException on an empty map.
        if (adCoreComponents.isEmpty()) {
            return null;
        }

        String firstAdCore = adCoreComponents.firstKey();

        ComponentInfo componentInfo = adCoreComponents.get(firstAdCore);
        if(componentInfo==null){
            return null;
        }

        // The factory is asked by the entry's channel, not by the map key, and the cast throws
        // ClassCastException if the returned AD component is not an RSAbsAd.
        RSAbsAd adComponent = (RSAbsAd) ComponentFactory.getComponent(componentInfo.getChannel(), "AD");
        // 组件加载前设置的激励视频监听，在首次取到 AD 组件时交给它
        if (adComponent != null && pendingRewardedVideoAdListener != null) {
            adComponent.setRewardedVideoAdListener(pendingRewardedVideoAdListener);
            pendingRewardedVideoAdListener = null;
        }
        return adComponent;

    }

    /**
     * With no ad component the call is dropped without a log line, and the listener is never
     * called.
     */
    public void LoadInterstitialAd(String adUnitId, RSInterstitialAdListener listener) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if(firstAdComponent!=null) {
            firstAdComponent.LoadInterstitialAd(adUnitId, listener);
        }
    }

    public void addGameInitPermissions(RSPermissionWrapper... permissions) {
        LogUtils.d("addGameInitPermissions.");
        LorverenSdkCore.getInstance().addGameInitPermissions(permissions);
    }

    public void cancelNormalClientPushEvent(int pushID) {
        LorverenSdkPush.getInstance().cancelNormalClientPushEvent(pushID);
    }

    /**
     * Returns a new empty HashMap instead of null in four cases: SDK not initialized, nobody
     * logged in, no account info, or no bind info. Only when all checks pass is the map built from
     * the current AccountInfo through UserResultInfo returned.
     */
    public Map<String, Boolean> checkBindInfo() {
        if (LorverenSdkCore.getInstance().isInitSuccess()
                && LorverenSdkUser.getInstance().hadLogin()) {

            AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();

            if(accountInfo == null){
                return new HashMap<>();
            }

            UserResultInfo userResultInfo = new UserResultInfo(accountInfo);

            if(userResultInfo.getBindInfo() == null){
                return new HashMap<>();
            }
            return userResultInfo.getBindInfo();
        } else {
            return new HashMap<>();
        }
    }

    public void checkSelfPermissions(Activity activity, LorverenCallback callback, RSPermissionWrapper... permissions){
        LorverenSdkCore.getInstance().checkSelfPermissions(activity, callback, permissions);
    }

    /**
     * Returns null when no ad channel is available, so callers must check before adding the view
     * to a layout.
     */
    public View createBannerView(Activity activity, String placementName){
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if(firstAdComponent==null){
            LogUtils.e("没有可用的广告渠道可用!");
            return null;
        }
        return firstAdComponent.createBannerView(activity, placementName);
    }

    /**
     * Looks up the ad component again instead of remembering the one that created the view.
     */
    public void destroyBannerView(View bannerView){
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if(firstAdComponent==null){
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.destroyBannerView(bannerView);
    }

    public void detectText(String text, LorverenCallback callback) {
        LogUtils.d("detectTextLanguage");
        LorverenSdkCore.getInstance().detectText(text, callback);
    }

    public void eventTracking(String eventName, Map<String, Object> values) {
        LogUtils.d("event tracking called.");
        LorverenSdkTrack.getInstance().channelEventTracking(eventName, values);
    }

    public void gameOffline() {
        com.solrotra.sdk.oversea.na.module.online.OnlineManager.getInstance().onGameOffline(true);
    }

    public void gameOnline() {
        com.solrotra.sdk.oversea.na.module.online.OnlineManager.getInstance().onGameOnline();
    }

    public String getAppID() {
        return LorverenSdkCore.getInstance().getAppID();
    }

    public String getAppKey() {
        return LorverenSdkCore.getInstance().getAppKey();
    }

    public String getCCHID() {
        return LorverenSdkCore.getInstance().getCCHID();
    }

    public void hideFloatBall() {

    }

    public void getGameQueueUpConfig(final LorverenCallback callback){
        LorverenSdkUser.getInstance().getGameQueueUpConfig(callback);
    }

    public String getMDID() {
        return LorverenSdkCore.getInstance().getMDID();
    }

    public String getSDKDeviceId() {
        return LorverenSdkCore.getInstance().getSDKDeviceId();
    }

    public String getSDKVersion() {
        return LorverenSdkCore.getInstance().getSDKVersion();
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("handleOnRequestPermissionsResult.");
        LorverenSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Passes null as the core's second init argument. isInitSuccess gates checkBindInfo and
     * openCustomView, so those report empty or failure results until init has succeeded.
     */
    public void init(final Activity activity, final LorverenCallback callback) {
        LorverenSdkCore.getInstance().init(activity, null, callback);
    }

    /**
     * False here can mean either "not ready" or "no ad channel"; the caller cannot tell the two
     * apart.
     */
    public boolean isInterstitialAdReady(String adUnitId){
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return firstAdComponent!=null && firstAdComponent.isInterstitialAdReady(adUnitId);
    }

    /**
     * With no ad component this reports "not capped", and the capped check for rewarded video
     * below does the same.
     */
    public boolean isInterstitialPlacementCapped(String placementName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return firstAdComponent != null && firstAdComponent.isInterstitialPlacementCapped(placementName);
    }

    public boolean isRewardedVideoAvailable() {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return firstAdComponent!=null && firstAdComponent.isRewardedVideoAdAvailable();
    }

    public boolean isRewardedVideoPlacementCapped(String placementName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return firstAdComponent != null && firstAdComponent.isRewardedVideoPlacementCapped(placementName);
    }

    /**
     * Returns silently without a component, unlike the banner and show methods, which log an
     * error.
     */
    public void launchTestSuite(Activity activity) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (firstAdComponent == null) {
            return;
        }
        firstAdComponent.launchTestSuite(activity);
    }

    /**
     * With no ad component only an error is logged; the banner listener is not notified.
     */
    public void loadBannerAd(View view, String placementName, RSBannerAdListener listener){
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if(firstAdComponent==null){
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.loadBannerAd(view, placementName,listener);
    }

    /**
     * Returns the core's boolean unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult called.");
        return LorverenSdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onApplicationCreate(Application application) {
        LorverenSdkCore.getInstance().onApplicationCreate(application);
    }

    /**
     * Each lifecycle method logs and passes its arguments unchanged to the core, so the core sees
     * these events only if the host Activity forwards each matching callback.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("onConfigurationChanged called.");
        LorverenSdkCore.getInstance().onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        LogUtils.d("onDestroy called.");
        LorverenSdkCore.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d("onNewIntent called.");
        LorverenSdkCore.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        LogUtils.d("onStop called.");
        LorverenSdkCore.getInstance().onPause();
    }

    public void onRestart() {
        LogUtils.d("onRestart called.");
        LorverenSdkCore.getInstance().onRestart();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.d("onRestoreInstanceState called.");
        LorverenSdkCore.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        LogUtils.d("onStart called.");
        LorverenSdkCore.getInstance().onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("onSaveInstanceState called.");
        LorverenSdkCore.getInstance().onSaveInstanceState(outState);
    }

    public void onStart() {
        LogUtils.d("onStart called.");
        LorverenSdkCore.getInstance().onStart();
    }

    public void onStop() {
        LogUtils.d("onStop called.");
        LorverenSdkCore.getInstance().onStop();
    }

    /**
     * Replies 400 through the callback when the SDK is not initialized, the channel config is
     * missing, the channel has no custom window, or no CORE component accepts the request.
     * Otherwise it returns at the first CORE component, in key order, whose openCustomView returns
     * true.
     */
    public void openCustomView(String viewType, Bundle data, LorverenCallback callback) {
        if(LorverenSdkCore.getInstance().isInitSuccess()) {
            SDKChannelConfig sdkChannelConfig = LorverenSdkCore.getInstance().getChannelConfig();
            if (sdkChannelConfig == null) {
                LorverenResult.onResult(callback, 400, "API not supported in current channel", null);
            } else {
                if (sdkChannelConfig.hasCustomWindow()) {
                    SortedMap<String, ComponentInfo> coreComponents = LorverenSdkCore.getInstance().getComponentsByModule("CORE");
                    for (String coreName : coreComponents.keySet()) {

                        // Unlike the ad lookup, this passes the map key itself to the factory;
                        // null components are skipped.
                        RSAbsCore coreByName = (RSAbsCore) ComponentFactory.getComponent(coreName, "CORE");
                        if (coreByName != null) {
                            if (coreByName.openCustomView(viewType, data, callback)) {
                                return;
                            }
                        }
                    }
                    LorverenResult.onResult(callback, 400, "No module to handle this action or unsupported view type", null);
                } else {
                    LorverenResult.onResult(callback, 400, "No custom window to open in current channel", null);
                }
            }
        } else {
            LorverenResult.onResult(callback, 400, "SDK Not initialize", null);
        }
    }

    /**
     * When nobody is logged in it only logs, so the caller gets no signal. The activity is started
     * on the calling thread.
     */
    public void openFreezeAccountPage(Activity activity) {
        if(!LorverenSdkUser.getInstance().hadLogin()){
            LogUtils.e("打开删除用户数据页面失败，用户未登录");
            return;
        }
        activity.startActivity(new Intent(activity, DeleteAccountActivity.class));
    }

    /**
     * Requires login, builds the gift-centre URL from the account, adds a light theme parameter,
     * registers a handler for the request code and opens FullWebViewActivity for result on the UI
     * thread. Empty URLs end the call without any notice.
     */
    public void openGiftDisplay(final Activity activity) {
        if(!LorverenSdkUser.getInstance().hadLogin()){
            LogUtils.e("未登录登录");
            return;
        }

        // Same request code as openServiceCenter; both register a handler for it.
        final int RC_RS_GIF_DISPLAY = RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode();

        String url = ApiUrl.API_GIFT_CENTER;

        if(TextUtils.isEmpty(url)){
            return;
        }

        AccountInfo account = LorverenSdkUser.getInstance().getAccountInfo();

        String web_url = SDKWebUtils.buildWebUrlWithParams(activity,url, account);

        if(TextUtils.isEmpty(web_url)){
            return;
        }

        web_url += "&theme=light";

        // The Runnable can only capture final or effectively final locals, and web_url was
        // reassigned above, so this copy is needed.
        final String webUrl = web_url;

        // The handler ignores resultCode and data and returns true.
        RSCallbackManager.getInstance().registerCallbackImpl(RC_RS_GIF_DISPLAY, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return true;
            }
        });

        try {
            LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(activity, FullWebViewActivity.class);
                    i.putExtra("url", webUrl);
                    activity.startActivityForResult(i, RC_RS_GIF_DISPLAY);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does not check login, so a null AccountInfo may reach buildWebUrlWithParams, and no theme
     * parameter is added.
     */
    public void openServiceCenter(final Activity activity){
        final int RC_RS_SERVICE_CENTER = RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode();

        String url = ApiUrl.API_SERVICE_CENTER;

        if(TextUtils.isEmpty(url)){
            return;
        }

        AccountInfo account = LorverenSdkUser.getInstance().getAccountInfo();

        // Declared final at once because it is never reassigned, so the Runnable can capture it
        // directly.
        final String web_url = SDKWebUtils.buildWebUrlWithParams(activity,url, account);

        if(TextUtils.isEmpty(web_url)){
            return;
        }

        RSCallbackManager.getInstance().registerCallbackImpl(RC_RS_SERVICE_CENTER, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return true;
            }
        });

        try {
            LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(activity, FullWebViewActivity.class);
                    i.putExtra("url", web_url);
                    activity.startActivityForResult(i, RC_RS_SERVICE_CENTER);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void queryGoogleSkuDetailsAsync(final List<String> skuList, final LorverenCallback callback) {
        LorverenSdkPay.getInstance().queryGoogleSkuDetailsAsync(skuList, callback);
    }

    public void queryProductDetailsAsync(final String payChannelType, final List<String> productIdList, final LorverenCallback callback) {
        LorverenSdkPay.getInstance().queryProductDetailsAsync(payChannelType, productIdList, callback);
    }

    public void roleCreate(RoleInfo roleInfo) {
        LogUtils.d("roleCreate called.");
        LorverenSdkTrack.getInstance().roleCreate(roleInfo);
    }

    public void roleEnterGame(RoleInfo roleInfo) {
        LogUtils.d("roleEnterGame called");
        LorverenSdkTrack.getInstance().roleEnterGame(roleInfo);
    }

    public void roleUpgrade(RoleInfo roleInfo) {
        LogUtils.d("roleUpgrade called.");
        LorverenSdkTrack.getInstance().roleUpgrade(roleInfo);
    }

    /**
     * Catches Throwable so a build without the scan module fails with a log line instead of a
     * crash. The scan result goes to the global callback.
     */
    public void scanQRCode(final Activity activity) {
        try {
            // The scan outcome is rebuilt with the same code, msg and data, and
            // LorverenResult.onResult drops it if no global callback is set.
            RsScanCore.getInstance().startScanQRCode(activity, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    // 扫码结果交给全局回调
                    LorverenResult.onResult(LorverenSdkCore.getInstance().getGlobalCallback(), result.code, result.msg, result.data);
                }
            });
        } catch (Throwable throwable) {
            LogUtils.e("项目没有引入扫码模块，无法使用扫码登录功能");
            throwable.printStackTrace();
        }
    }

    /**
     * Unlike the rewarded-video listener, the user id is not kept for later when no ad component
     * resolves.
     */
    public void setDynamicUserId(String userId){
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if(firstAdComponent==null){
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.setDynamicUserId(userId);
    }

    public void setNaverCallback(LorverenCallback callback){
        LorverenSdkBbs.getInstance().setNaverCallback(callback);
    }

    /**
     * Always passes an empty string as the push module's second argument; the other values are
     * forwarded unchanged.
     */
    public void setNormalClientPushEvent(int pushID, String title, String msg, int showTime, boolean showWhenOnline) {
        LorverenSdkPush.getInstance().setNormalClientPushEvent(pushID, "", title, msg, showTime, showWhenOnline);
    }

    /**
     * getFirstAdComponent first applies and clears any pending listener, and then this call sets
     * the new one on the component, so the newest listener wins. With no component the listener
     * waits in the pending field for the next ad call that resolves one, e.g.
     * isRewardedVideoAvailable.
     */
    public void setRewardedVideoAdListener(RSRewardedVideoAdListener listener) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (firstAdComponent == null) {
            pendingRewardedVideoAdListener = listener;
            return;
        }
        firstAdComponent.setRewardedVideoAdListener(listener);
    }

    /**
     * The share module runs on the UI thread, and its result reaches the given callback, not the
     * global one.
     */
    public void share(final Activity activity, final RSShareContent content, final String platform, final LorverenCallback callback){
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LorverenSdkShare.getInstance().share(activity, content, platform, callback);
            }
        });
    }

    /**
     * Unlike share, this runs on the caller's thread.
     */
    public void shareToFacebook(Activity activity, Uri uri, int shareType, LorverenCallback callback) {
        LogUtils.d("shareToFacebook");
        LorverenSdkShare.getInstance().shareToFacebook(activity, uri, shareType, callback);
    }

    public void showExitDialog() {
        LorverenSdkCore.getInstance().showExitDialog();
    }

    /**
     * Asks for the CORE component of channel "GOOGLE". If it is absent, the error goes to the
     * callback at once on the caller's thread; otherwise the flow is posted to the UI thread.
     */
    public void showGoogleReviewFlow(final LorverenCallback callback){
        final RSAbsCore mRSAbsCore = (RSAbsCore) ComponentFactory.getComponent("GOOGLE", "CORE");
        if (mRSAbsCore != null) {
            LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mRSAbsCore.showGoogleReviewFlow(callback);
                }
            });
        } else {
            LorverenResult.onResult(callback, StatusCode.SDK_SHOW_GOOGLE_REVIEW_FLOW_ERROR, "Show google play review flow error: Google not supported", null);
        }
    }

    public void showFloatBall() {

    }

    /**
     * With no ad component only an error is logged, and no listener learns that nothing was shown.
     */
    public void showInterstitialAd(Activity activity, String adUnitId, String placementName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();

        if (firstAdComponent == null) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }

        firstAdComponent.showInterstitialAd(activity, adUnitId, placementName);
    }

    /**
     * Same rule as interstitials: a missing component only produces a log line.
     */
    public void showRewardedVideo(Activity activity, String placementName) {

        RSAbsAd adImpl = getFirstAdComponent();

        if (adImpl == null) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        adImpl.showRewardedVideoAd(activity, placementName);
    }

    public void startNaverHome(Activity activity){
        LorverenSdkBbs.getInstance().startNaverHome(activity);
    }

    public void startNaverImageWrite(Context context, String imageUris){
        LorverenSdkBbs.getInstance().startNaverImageWrite(context, imageUris);
    }

    public void startNaverVideoWrite(Context context, String videoUris){
        LorverenSdkBbs.getInstance().startNaverVideoWrite(context, videoUris);
    }

    public void startNaverWidget(Context context) {
        LorverenSdkBbs.getInstance().startNaverWidget(context);
    }

    public void startNaverWrite(Context context) {
        LorverenSdkBbs.getInstance().startNaverWrite(context);
    }

    public void stopNaver(Context context) {
        LorverenSdkBbs.getInstance().stopNaver(context);
    }

    public void stopNaverWidget(Context context) {
        LorverenSdkBbs.getInstance().stopNaverWidget(context);
    }

    public void supportLanguage(LorverenCallback callback) {
        LogUtils.d("supportLanguage");
        LorverenSdkCore.getInstance().supportLanguage(callback);
    }

    public void translateText(String text, String fromLanguage, String toLanguage, LorverenCallback callback) {
        LogUtils.d("translateText");
        LorverenSdkCore.getInstance().translateText(text, fromLanguage, toLanguage, callback);
    }

    /**
     * The global callback is read inside run(), so the one in place when the UI thread runs is
     * used, not the one at call time.
     */
    public void userExit() {
        LogUtils.d("userExit called.");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LorverenSdkCore.getInstance().userExit(LorverenSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    /**
     * Subclasses supply the login flow; this class never calls these abstract methods itself.
     */
    public abstract void userLogin();

    public abstract void userLogin(String payload);

    public abstract void userLogout();

    public abstract void userSwitchAccount();

    public void userInvalid() {
        LorverenSdkUser.getInstance().userInvalid();
    }

    /**
     * On the UI thread, a missing core activity reports SDK_PAY_FAIL with "SDK not init" to the
     * global callback. Otherwise every pay result is first tracked as success, canceled or fail
     * (with its message) and then forwarded unchanged to the global callback.
     */
    public void userPay(final PayInfo payInfo) {
        LogUtils.d("userPay called.");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = LorverenSdkCore.getInstance().getActivity();
                if (activity == null) {
                    LorverenResult.onResult(LorverenSdkCore.getInstance().getGlobalCallback(), StatusCode.SDK_PAY_FAIL, "SDK not init", null);
                    return;
                }
                LorverenSdkPay.getInstance().pay(activity, payInfo, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        int code = result.code;
                        // SDK_PAY_NOTIFY_DELIVERY_FAILED is counted as "pay-success" for tracking,
                        // though its code is forwarded as is.
                        if (StatusCode.SDK_PAY_SUCCESS == code || StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED == code) {
                            LorverenSdkTrack.getInstance().trackingAction("pay", null, "pay-success", null);
                        } else if (StatusCode.SDK_PAY_CANCEL == code) {
                            LorverenSdkTrack.getInstance().trackingAction("pay", null, "pay-canceled", null);
                        } else {
                            LorverenSdkTrack.getInstance().trackingAction("pay", null, "pay-fail", result.msg);
                        }
                        LorverenResult.onResult(LorverenSdkCore.getInstance().getGlobalCallback(), result.code, result.msg, result.data);
                    }
                });
            }
        });
    }

    /**
     * With no ad component it returns silently.
     */
    public void validateIntegration(Context context) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (firstAdComponent == null) {
            return;
        }
        firstAdComponent.validateIntegration(context);
    }

}
