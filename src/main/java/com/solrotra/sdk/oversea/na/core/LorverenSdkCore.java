/*
 * Acts as the process-wide SDK core: one lazily created instance holds the current activity,
 * application context, global callback, channel config and a registry mapping channel name to
 * module name to component info. Host lifecycle and result events are passed on to every channel
 * that registers a CORE module, with each core fetched through ComponentFactory in channel-name
 * order. onApplicationCreate loads the registry when it is empty, prefetches the advertising id
 * and registers activity tracking. init then stores the callback and activity on the main thread
 * and hands off to InitManager. setInitSuccess gates the permission, translation, Firebase and
 * area-code paths, and userExit or dispose tears everything down and nulls the instance, so the
 * next getInstance builds a fresh core.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.init.InitManager;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.common.SdkPreferences;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.online.OnlineManager;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.pay.LorverenSdkPay;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;
import com.solrotra.sdk.oversea.na.push.LorverenSdkPush;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 主入口类，完成一些内部流程管理和主流程处理
 */
public class LorverenSdkCore extends RSAbsCore {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object. dispose sets it back to null, so the next getInstance creates a new core with an
     * empty registry.
     */
    private static volatile LorverenSdkCore instance;

    // 当前活跃的activity
    public Activity currentActivity = null;
    // app 上下文
    private Context appContext = null;
    // 初始回调
    private LorverenCallback globalCallback = null;

    // sdk 各个渠道配置对象
    private SDKChannelConfig channelConfig = null;

    // 保存各个渠道的模块信息
    private final SortedMap<String/*渠道*/, SortedMap<String/*模块*/, ComponentInfo>> supportedComponents = new TreeMap<>();

    // 保存所有 SDK 各个模块的版本
    private final SortedMap<String, String> allModelVersions = new TreeMap<>();

    // sdk是否初始化成功
    private boolean initSuccess = false;

    private boolean initStarted = false;

    // 用户退出时弹窗
    private Dialog exitDialog = null;

    // 主线程 handler, 用来执行 UI 线程操作
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // activity 组件管理
    private final List<Activity> activityStack = new ArrayList<>();
    /**
     * Set through setExitDialogData and only read when the bridge builds the exit dialog; it may
     * still be null at that point.
     */
    private LogoutDialogData exitDialogData;
    /**
     * Optional. When it is null, getLanguageCode falls back to SDKUtils, getSdkRegion to "en" and
     * getCommonErrorMsg to "", init skips startInit, and showExitDialog exits without showing a
     * dialog.
     */
    private RSModelBridge modelBridge = null;

    /**
     * A value exists before any init. init replaces it on every call, so each init attempt gets
     * its own id.
     */
    private String sessionId = UUID.randomUUID().toString();

    public static LorverenSdkCore getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each creating a core.
        if (instance == null) {
            synchronized (LorverenSdkCore.class) {
                if (instance == null) {
                    instance = new LorverenSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so callers outside the package and its subclasses go through getInstance.
     */
    protected LorverenSdkCore() {}

    /**
     * 添加游戏方需要在初始化 SDK 时一起申请的权限
     * @param permissions
     */
    @Override
    public void addGameInitPermissions(RSPermissionWrapper... permissions) {
        final RSPermissionWrapper[] wrappers = permissions;
        // Posted to the main thread, so the wrappers reach the permission manager after this
        // method returns. This keeps every permission-manager call in this class on one thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RSPermissionManager.getInstance().addPermissionWrappers(Arrays.asList(wrappers), true);
            }
        });
    }

    /**
     * 检测权限情况，并在权限不足的时候请求权限
     * @param activity
     * @param requestCallback 请求结果回调
     * @param permissions
     */
    public void checkSelfPermissions(
            final Activity activity,
            final LorverenCallback requestCallback,
            RSPermissionWrapper... permissions) {
        final RSPermissionWrapper[] wrappers = permissions;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Before setInitSuccess(true), nothing is requested. A non-null callback gets
                // SDK_NOT_INIT, and a null callback means the call is silently dropped.
                if (!initSuccess) {
                    if (requestCallback != null) {
                        LorverenResult result = new LorverenResult(StatusCode.SDK_NOT_INIT, null, "Sdk not initialized");
                        requestCallback.onResult(result);
                    }
                    return;
                }
                // The order is clear, then add, then request. The request therefore covers the
                // wrappers passed to this call, and it runs on the main thread because it needs
                // the activity.
                RSPermissionManager.getInstance().clearCache();
                RSPermissionManager.getInstance().addPermissionWrappers(Arrays.asList(wrappers), true);
                RSPermissionManager.getInstance().requestPermissions(activity, false, requestCallback);
            }
        });
    }

    public void detectText(String inputText, LorverenCallback callback) {
        // Before init this returns without calling the callback at all, unlike
        // checkSelfPermissions, which reports SDK_NOT_INIT. supportLanguage and translateText
        // behave the same way.
        if (initSuccess) {
            TranslateManager.getInstance().detectTextLanguage(inputText, callback);
        }
    }

    /**
     * 完成 dispose 工作，释放相关资源
     */
    @Override
    public void dispose() {
        // Teardown runs in this order: module singletons, the online manager, the bridge, each
        // channel core, lifecycle unregistering, finishing tracked activities, and finally
        // resetting the init flag and the singleton.
        RSPermissionManager.getInstance().dispose();

        LorverenSdkUser.getInstance().dispose();

        LorverenSdkPay.getInstance().dispose();

        LorverenSdkTrack.getInstance().dispose();

        LorverenSdkPush.getInstance().dispose();

        OnlineManager.getInstance().release();

        if (modelBridge != null) {
            modelBridge.dispose();
        }

        // getComponentsByModule builds a TreeMap keyed by channel, so cores are visited in
        // alphabetical channel order. Every forwarding method below uses the same pattern and
        // skips channels whose instance comes back null.
        Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
        for (String channel : coreChannels) {
            RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
            if (core != null) {
                core.dispose();
            }
        }
        // The Application needed for unregistering is reached through currentActivity. When init
        // never set it, this step is skipped.
        if (currentActivity != null) {
            currentActivity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        // finish only asks each activity to close. The destroyed callbacks that remove entries
        // from activityStack arrive later through the main looper, not while this loop is
        // iterating.
        if (!activityStack.isEmpty()) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
        }

        initSuccess = false;
        // After this, getInstance returns a new object. Code that kept a reference to this one
        // still sees its old maps, with initSuccess false.
        instance = null;
    }

    public void doInit(Activity activity, String appKey, LorverenCallback callback) {
        try {
            // Picasso.setSingletonInstance throws if a singleton already exists, for example on a
            // second init. The Builder throws if appContext is null. Both are swallowed so init
            // still reaches InitManager.
            Picasso picasso = new Picasso.Builder(appContext).build();
            Picasso.setSingletonInstance(picasso);
        } catch (Exception e) {
        }
        new InitManager().init(activity, appKey, callback);
    }

    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * Returns the live map, so callers see later updateComponentVersions changes and can mutate
     * it.
     */
    public Map<String, String> getAllModelVersions() {
        return allModelVersions;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public String getAppID() {
        // Runtime properties win. The asset config is read only when the property is empty, and
        // that fallback yields null for a missing key or "" when the file cannot be read.
        String appId = RSProperties.getInstance().getString("app_id", "");
        if (TextUtils.isEmpty(appId)) {
            appId = readAssetProperty(appContext, "app_id");
        }
        return appId;
    }

    @Override
    public String getAppKey() {
        // Unlike getAppID, getCCHID and getMDID, there is no asset fallback here, so a missing
        // property returns "".
        return RSProperties.getInstance().getString("app_key", "");
    }

    @Override
    public String getCCHID() {
        String cchID = RSProperties.getInstance().getString("cch_id", "");
        if (TextUtils.isEmpty(cchID)) {
            cchID = readAssetProperty(appContext, "cch_id");
        }
        return cchID;
    }

    @Override
    public SDKChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public String getCommonErrorMsg(Context context) {
        if (modelBridge == null) {
            return "";
        }
        return modelBridge.getCommonErrorMsg(context);
    }

    /**
     * 获取某个渠道下的某个模块信息
     * @param channel 渠道名称
     * @param module 模块名称
     * @return
     */
    public synchronized ComponentInfo getComponent(String channel, String module) {
        // Null comes back for an empty channel or module, for an unregistered channel and for a
        // module the channel lacks. This method locks both this object and the map.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(module)) {
            return null;
        } else {
            synchronized (supportedComponents) {
                if (supportedComponents.containsKey(channel)) {
                    Map<String, ComponentInfo> componentInfoMap = supportedComponents.get(channel);
                    if (componentInfoMap != null) {
                        return componentInfoMap.get(module);
                    }
                }
            }
            return null;
        }
    }

    /**
     * 获取某个渠道下的所有模块信息
     * @param channel 渠道名称
     * @return 一个键值对<模块名， 模块信息>
     */
    public synchronized SortedMap<String, ComponentInfo> getComponentsByChannel(String channel) {
        // An empty name gives a new empty map, but an unregistered channel gives null, so callers
        // must check for both. A non-null result is the live inner map, not a copy.
        if (TextUtils.isEmpty(channel)) {
            return new TreeMap<>();
        } else {
            synchronized (supportedComponents) {
                return supportedComponents.get(channel);
            }
        }
    }

    /**
     * 获取支持某个模块的所有渠道信息
     * @param module 模块名称
     * @return 一个键值对<渠道名， 模块信息>
     */
    public synchronized SortedMap<String, ComponentInfo> getComponentsByModule(String module) {
        // Builds a fresh map from channel to that channel's info for one module. Example: for a
        // registry {GOOGLE:{CORE,PAY}, FIREBASE:{CORE}} and module "CORE", the result is
        // {FIREBASE, GOOGLE}. For "PAY" it is {GOOGLE} only.
        if (TextUtils.isEmpty(module)) {
            return new TreeMap<>();
        } else {
            synchronized (supportedComponents) {
                SortedMap<String, ComponentInfo> infos = new TreeMap<>();
                for (final String key : supportedComponents.keySet()) {
                    SortedMap<String, ComponentInfo> componentInfoMap = supportedComponents.get(key);
                    if (componentInfoMap != null && componentInfoMap.containsKey(module)) {
                        infos.put(key, componentInfoMap.get(module));
                    }
                }
                return infos;
            }
        }
    }

    public AccountInfo getCurrentAccountInfo() {
        return LorverenSdkUser.getInstance().getAccountInfo();
    }

    @Override
    public void getFirebaseToken(LorverenCallback callback) {
        // The superclass hook runs first, whatever the outcome. After that the callback is invoked
        // directly, so it must not be null.
        super.getFirebaseToken(callback);
        // Both conditions are needed: init must have succeeded, and the FIREBASE channel must
        // register a CORE module. Otherwise the caller gets code 400.
        if (isInitSuccess() && isComponentSupported("FIREBASE", "CORE")) {
            RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance("FIREBASE", "CORE");
            if (core != null) {
                core.getFirebaseToken(callback);
            } else {
                callback.onResult(new LorverenResult(400, null, "Firebase not supported"));
            }
        } else {
            callback.onResult(new LorverenResult(400, null, "SDK not initialized or Firebase is not supported"));
        }
    }

    public LorverenCallback getGlobalCallback() {
        return globalCallback;
    }

    @Override
    public void getGoogleAdvertisingID(final Context context, final LorverenCallback resultCallback) {

        // 获取 sp 中的 ad id
        SPHelper sp = new SPHelper(context, "rs_sdk_config");
        // The advertising id is cached in the "rs_sdk_config" preferences under "ad_id". That file
        // also holds the fetch-done flag, the Firebase token and the area-code JSON.
        String device_ad_id = sp.getString("ad_id", "");

        // 缓存的 ad id 无效时清除
        if (!TextUtils.isEmpty(device_ad_id) && !CommonUtil.isValidAdId(device_ad_id)) {
            sp.remove("ad_id");
            device_ad_id = null;
        }

        // The cache is used only when an earlier fetch has finished and a valid id is stored. If
        // the flag is set but the id is empty, for example because ad tracking was limited, each
        // call starts a new fetch.
        if (sp.getBoolean("is_get_ad_id_called", false) && !TextUtils.isEmpty(device_ad_id)) {
            if (resultCallback != null) {
                resultCallback.onResult(new LorverenResult(200, device_ad_id, "Get adId success from shared preference cache"));
            }
            return;
        }

        // 异步请求获取一个 ad id
        new AdvertisingIdThread(context, mainHandler, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {

                // Set even when the fetch fails. getSDKDeviceId only checks this flag, not whether
                // an id was actually stored.
                sp.put("is_get_ad_id_called", true);

                // The thread reports failure with empty data, so empty data maps to code 400 and
                // leaves any stored id untouched. A non-empty id is stored and returned with 200.
                if (TextUtils.isEmpty(result.data)) {
                    if (resultCallback != null) {
                        resultCallback.onResult(new LorverenResult(400, null, "error"));
                    }
                } else {
                    sp.put("ad_id", result.data);
                    if (resultCallback != null) {
                        resultCallback.onResult(new LorverenResult(200, result.data, "success"));
                    }
                }
            }
        }).start();
    }

    public String getLanguageCode() {
        if (modelBridge == null) {
            return SDKUtils.getLanguageCode();
        }
        return modelBridge.getLanguageCode();
    }

    @Override
    public String getMDID() {
        String mdID = RSProperties.getInstance().getString("md_id", "");
        if (TextUtils.isEmpty(mdID)) {
            mdID = readAssetProperty(appContext, "md_id");
        }
        return mdID;
    }

    public MobileAreaCodeData getMobileAreaCodeData() {
        return mobileAreaCodeData;
    }

    public RSModelBridge getModelBridge() {
        return this.modelBridge;
    }

    /**
     * Returns null without the application context. It also returns null, with a toast and an
     * error log, until some advertising-id fetch has completed and set the persisted flag.
     */
    public String getSDKDeviceId() {
        if (appContext == null) {
            return null;
        }
        SPHelper sp = new SPHelper(appContext, "rs_sdk_config");
        if (!sp.getBoolean("is_get_ad_id_called", false)) {
            ToastUtils.showLongSafe(appContext, "getSDKDeviceId() API must be called until sdk init success!");
            LogUtils.e("getSDKDeviceId() API must be called until sdk init success!");
            return null;
        }
        return SDKDeviceUtils.getSDKDeviceId(appContext);
    }

    @Override
    public String getSDKVersion() {
        String sdkVersion = RSProperties.getInstance().getString("sdk_version", "");
        if (TextUtils.isEmpty(sdkVersion)) {
            // Used when the "sdk_version" property is missing or empty. The same literal is
            // recorded as the SDK_CORE entry in updateComponentVersions.
            sdkVersion = "4.5.13";
        }
        return sdkVersion;
    }

    public String getSdkRegion() {
        if (modelBridge == null) {
            return "en";
        }
        return modelBridge.getSdkRegion();
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void handleOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Posted, so the permission manager handles the result after this returns, in order with
        // other main-thread work such as a pending checkSelfPermissions request.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RSPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * 初始化 SDK
     * @param activity
     * @param appKey
     * @param callback 初始回调
     */
    @Override
    public void init(final Activity activity, final String appKey, final LorverenCallback callback) {
        // Replaced synchronously, before the post, so getSessionId reflects the new session as
        // soon as init returns.
        sessionId = UUID.randomUUID().toString();

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // These checks run inside the posted runnable, so the exception is thrown on the
                // main thread later, not back to the caller of init.
                if (activity == null) {
                    throw new IllegalStateException("LorverenSDK init exception, activity is null!");
                }
                if (callback == null) {
                    throw new IllegalStateException("LorverenSDK init exception, mGlobalCallback is null!");
                }
                // 初始成功和错误回调都是这里
                globalCallback = callback;
                currentActivity = activity;

                // application 的上下文
                if (appContext == null) {
                    appContext = currentActivity.getApplicationContext();
                }

                if (modelBridge != null) {
                    // The bridge is told about init before InitManager runs, so it has the
                    // activity and app key first.
                    modelBridge.startInit(activity, appKey);
                }

                doInit(activity, appKey, callback);
            }
        });
    }

    /**
     * 判断某个渠道是否支持某个模块
     * @param channel 渠道名称
     * @param module 模块名称
     * @return
     */
    public synchronized boolean isComponentSupported(String channel, String module) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(module)) {
            return false;
        } else {
            synchronized (supportedComponents) {
                // Same lookup as getComponent, but as a boolean. Empty names give false.
                return supportedComponents.containsKey(channel) && supportedComponents.get(channel) != null && supportedComponents.get(channel).containsKey(module);
            }
        }
    }

    public boolean isDebugStatus() {
        return RSProperties.getInstance().getBoolean("Debug_Switch", false);
    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        // Only the GOOGLE channel's core is asked. The result is false if that channel is not
        // registered or its instance is null.
        RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance("GOOGLE", "CORE");
        return core != null && core.isGooglePlayServiceAvailable(context);
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 1、先让回调管理器自己执行
        if (RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        // 2.再让各个 Core 去分发流程
        Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
        for (String channel : coreChannels) {
            RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
            if (core != null) {
                if (core.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The superclass hook runs before appContext is set here.
        super.onApplicationCreate(application);
        this.appContext = application.getApplicationContext();

        // Channel configs are loaded only while the registry is empty, so a second call does not
        // load them again. The core dispatch below relies on the registry being filled.
        if (supportedComponents.isEmpty()) {
            new InitManager().loadChannelConfigs(application);
        }

        // 尽早获取一下 Google AdID
        getGoogleAdvertisingID(appContext, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                LogUtils.d("Get Google advertising id on Application create: " + result.data);
            }
        });

        // 分发给各个渠道 core 执行 onApplicationCreate
        Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
        for (String channel : coreChannels) {
            RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
            if (core != null) {
                core.onApplicationCreate(application);
            }
        }
        // Activities are tracked only from this point on. dispose unregisters these callbacks only
        // when currentActivity is set.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Like the other lifecycle forwarders below, dispatch is posted, so cores receive the
        // event after this method returns and after any work posted earlier.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onConfigurationChanged 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onConfigurationChanged(newConfig);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onDestroy 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onDestroy();
                    }
                }
            }
        });
    }

    @Override
    public void onFirebaseTokenRefresh(Context appContext, final String newToken) {
        // The token is saved in every case, so it is kept even when the SDK has not finished init.
        SPHelper sph = SPHelper.newInstance(appContext, "rs_sdk_config");
        sph.put("firebase_token", newToken);


        // Only after init are cores notified, the global callback told, and the token reported.
        // Before init, just the token and a refreshed flag are stored.
        if (isInitSuccess()) {
            // 初始化完成后通知各渠道新的 token
            Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
            for (String channelName : coreChannels) {
                RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channelName, "CORE");
                if (core != null) {
                    core.onFirebaseTokenRefresh(appContext, newToken);
                }
            }

            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Posted, so the global callback hears about the new token on the main thread
                    // even when the refresh arrives on a background thread.
                    LorverenResult.onResult(
                            globalCallback,
                            StatusCode.SDK_FIREBASE_TOKEN_REFRESHED,
                            "Firebase token refreshed",
                            newToken);
                }
            });

            // The last cached role and server ids go with the token report.
            SdkPreferences cache = new SdkPreferences(appContext);
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(cache.getRoleId(appContext));
            roleInfo.setServerId(cache.getServerId(appContext));

            // 上报 firebase token
            LorverenSdkPush.getInstance().reportFirebaseToken(appContext, roleInfo, 1);
        } else {
            // 记录 token 已刷新
            sph.put("firebase_token_refreshed", true);
        }
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // Unlike the lifecycle forwarders, this dispatch runs synchronously on the caller's
        // thread. onUserLogout works the same way.
        Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
        for (String channel : coreChannels) {
            RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
            if (core != null) {
                core.onLoginSuccess(accountInfo);
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onNewIntent 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onNewIntent(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onPause 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onPause();
                    }
                }
            }
        });
    }

    @Override
    public void onRestart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onRestart 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onRestart();
                    }
                }
            }
        });
        // 重新加载配置
        if (appContext != null) {
            // Runs synchronously, so the properties are reloaded before the posted onRestart
            // dispatch reaches the cores.
            RSProperties.getInstance().loadProperties(appContext);
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onRestoreInstanceState 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onRestoreInstanceState(savedInstanceState);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onResume 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onResume();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onSaveInstanceState 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onSaveInstanceState(outState);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onStart 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onStart();
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 分发其他 Core onStop 事件
                Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
                for (String channel : coreChannels) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
                    if (core != null) {
                        core.onStop();
                    }
                }
            }
        });
    }

    @Override
    public void onUserLogout() {
        Collection<String> coreChannels = getComponentsByModule("CORE").keySet();
        for (String channel : coreChannels) {
            RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channel, "CORE");
            if (core != null) {
                core.onUserLogout();
            }
        }
    }

    /**
     * Cached result of the last successful area-code request. setMobileAreaCodeData can also
     * replace it.
     */
    private MobileAreaCodeData mobileAreaCodeData;
    /**
     * True while one area-code request is in flight. Later calls only queue their callbacks.
     */
    private boolean mobileAreaCodeRequesting = false;
    /**
     * Callbacks waiting for the in-flight request. A callback instance already in the list is not
     * added twice.
     */
    private final List<LorverenCallback> mobileAreaCodeCallbacks = new ArrayList<>(0);
    public void requestMobileAreaCodeData(final Context context, String areaCode, final LorverenCallback callback) {
        // Before init, the callback gets 400 at once, the in-flight flag is reset, and nothing is
        // queued.
        if (!isInitSuccess()) {
            LogUtils.e("SDK Not initialized!");
            mobileAreaCodeRequesting = false;
            LorverenResult.onResult(callback, 400, "SDK Not initialized!", null);
            return;
        }
        if (callback != null && !mobileAreaCodeCallbacks.contains(callback)) {
            mobileAreaCodeCallbacks.add(callback);
        }

        // Calls are coalesced. If A starts a request and B calls before the response, no second
        // request is made, and both A and B get the one result. B's areaCode is ignored.
        if (mobileAreaCodeRequesting) {
            return;
        }
        mobileAreaCodeRequesting = true;

        UserApiUtils.getMobileAreaCode(areaCode, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Only code 200 parses the JSON and persists it. Any other code leaves the earlier
                // mobileAreaCodeData and the stored copy as they were.
                if (200 == result.code) {

                    mobileAreaCodeData = new Gson().fromJson(result.data, MobileAreaCodeData.class);
                    SPHelper.newInstance(context, "rs_sdk_config").put("mobile_area_code_data", result.data);
                }

                // Every queued waiter gets the same code, message and data, whether the request
                // succeeded or failed.
                for (LorverenCallback cb : mobileAreaCodeCallbacks) {
                    LorverenResult.onResult(cb, result.code, result.msg, result.data);
                }

                // The flag is reset and the queue cleared only after all waiters are notified, so
                // the next call starts a new request.
                mobileAreaCodeRequesting = false;
                mobileAreaCodeCallbacks.clear();
            }
        });
    }

    /**
     * 运行到 UI 线程上
     * @param runnable
     */
    public void runOnUIThread(Runnable runnable) {
        // This always posts, even from the main thread, so the runnable runs later and never
        // inline with the caller.
        mainHandler.post(runnable);
    }

    public void setChannelConfig(SDKChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setExitDialogData(LogoutDialogData dialogData) {
        this.exitDialogData = dialogData;
    }

    public void setInitSuccess(boolean isSuccess) {
        // Many paths read this flag: permission checks, translation, the Firebase token, area
        // codes and the exit dialog.
        this.initSuccess = isSuccess;
    }

    public void setLiveOpsNotificationIconStyle(Context context, String smallIcon, String largeIcon, int iconBgArgb) {
        // Uses the LIVEOPS channel's PUSH component. It does nothing when that component is not
        // registered or its instance is null.
        RSAbsPush rsAbsPush = (RSAbsPush) ComponentFactory.getComponentInstance("LIVEOPS", "PUSH");
        if (rsAbsPush != null) {
            rsAbsPush.setLiveOpsNotificationIconStyle(context, smallIcon, largeIcon, iconBgArgb);
        }
    }

    public void setMobileAreaCodeData(MobileAreaCodeData data) {
        this.mobileAreaCodeData = data;
    }

    public void setModelBridge(RSModelBridge modelBridge) {
        this.modelBridge = modelBridge;
    }

    // 展示退出窗口
    public void showExitDialog() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 渠道提供退出接口时交给渠道处理
                if (LorverenSdkCore.this.channelConfig != null && channelConfig.hasExitApi()) {
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channelConfig.getChannelName(), "CORE");
                    // If the channel core cannot be created, execution falls through to the SDK
                    // dialog or direct-exit path below.
                    if (core != null) {
                        core.userExit(new LorverenCallback() {
                            @Override
                            public void onResult(LorverenResult result) {
                                // dispose runs before the notice, so the global callback hears
                                // SDK_EXIT_SUCCESS after the instance has already been cleared.
                                dispose();
                                LorverenResult.onResult(globalCallback,
                                        StatusCode.SDK_EXIT_SUCCESS,
                                        "exit game success.", null);
                            }
                        });
                        return;
                    }
                }

                // The dialog is shown only after a successful init with a bridge. Otherwise the
                // exit goes straight through userExit without asking.
                if (LorverenSdkCore.this.initSuccess && modelBridge != null) {
                    exitDialog = modelBridge.showExitDialog(
                            LorverenSdkCore.this.currentActivity,
                            exitDialogData,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog reference is cleared on any button. Only the
                                    // negative button goes on to exit; other buttons just close
                                    // the dialog.
                                    exitDialog = null;
                                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                                        LorverenSdkCore.this.userExit(LorverenSdkCore.this.globalCallback);
                                    }
                                }
                            });
                } else {
                    LorverenSdkCore.this.userExit(LorverenSdkCore.this.globalCallback);
                }
            }
        });
    }

    public void supportLanguage(LorverenCallback callback) {
        if (initSuccess) {
            TranslateManager.getInstance().getSupportedLanguage(callback);
        }
    }

    public void translateText(final String inputText, final String inputLanguage, String targetLanguage, LorverenCallback callback) {
        if (initSuccess) {
            TranslateManager.getInstance().translateText(inputText, inputLanguage, targetLanguage, callback);
        }
    }

    /**
     * 用来添加各个模块的版本信息
     * @param versions 各个模块的版本信息
     */
    public synchronized void updateComponentVersions(Map<String, String> versions) {
        // SDK_CORE is put first, so a "SDK_CORE" entry in versions overwrites it.
        synchronized (allModelVersions) {
            allModelVersions.put("SDK_CORE", "4.5.13");
            allModelVersions.putAll(versions);
            LogUtils.d("详细模块版本号： \n" + allModelVersions);
        }
    }

    /**
     * 更新支持的渠道模块信息
     * @param component 模块信息
     */
    public synchronized void updateSupportedComponent(Map<String, SortedMap<String, ComponentInfo>> component) {
        synchronized (supportedComponents) {
            // putAll replaces a channel's whole module map when that channel arrives again, rather
            // than merging. For example, {GOOGLE:{CORE}} followed by {GOOGLE:{PAY}} leaves GOOGLE
            // with PAY only.
            supportedComponents.putAll(component);
        }
    }

    /**
     * 渠道的退出流程
     */
    @Override
    public void userExit(final LorverenCallback callback) {
        // The tracking logout runs synchronously, before the posted exit work.
        LorverenSdkTrack.getInstance().logout();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 渠道提供退出接口时交给渠道处理
                if (LorverenSdkCore.this.channelConfig != null && channelConfig.hasExitApi()) {
                    // Same channel hand-off as in showExitDialog. When the exit comes from that
                    // dialog's negative button, this branch is only reached if the channel has no
                    // exit API or its core was null there.
                    RSAbsCore core = (RSAbsCore) ComponentFactory.getComponentInstance(channelConfig.getChannelName(), "CORE");
                    if (core != null) {
                        core.userExit(new LorverenCallback() {
                            @Override
                            public void onResult(LorverenResult result) {
                                dispose();
                                LorverenResult.onResult(callback,
                                        StatusCode.SDK_EXIT_SUCCESS,
                                        "exit game success.", null);
                            }
                        });
                        return;
                    }
                }
                // Without a channel exit, teardown happens first and the caller's callback is
                // notified afterwards, on the main thread.
                LorverenSdkCore.this.dispose();
                LorverenResult.onResult(callback,
                        StatusCode.SDK_EXIT_SUCCESS,
                        "exit game success.", null);
            }
        });
    }

    /**
     * Tracks created activities for dispose and drives the CS notice calls. It reacts to every
     * activity in the app, not only SDK screens.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The contains check stops an activity from being added twice if the callback fires
            // again for the same instance.
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
            // When the last tracked activity is destroyed, an open exit dialog is cancelled and
            // the CS notice is stopped.
            if (activityStack.size() < 1) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.cancel();
                }
                LorverenSdkUser.getInstance().stopCSNotice();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Paused on every activity pause, and resumed in the next callback. Moving between two
            // activities therefore pauses and then resumes it.
            LorverenSdkUser.getInstance().pauseCSNotice();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LorverenSdkUser.getInstance().startCSNotice(false);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

    };

    /**
     * Reads one key from the properties file named by SDKConstants.CONFIG_FILE_NAME in assets. A
     * missing key gives null, while any failure, including a null context, gives "".
     */
    private String readAssetProperty(Context context, String propertyName) {
        Properties properties = new Properties();
        try {
            InputStream is = context.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME);
            properties.load(is);
            return properties.getProperty(propertyName);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * A worker thread for the blocking advertising-id lookup. It posts its result through the
     * given handler, which is the main-thread handler here.
     */
    private static class AdvertisingIdThread extends Thread {
        private Context context;
        private Handler handler;
        private LorverenCallback callback;

        AdvertisingIdThread(Context context, Handler handler, LorverenCallback callback) {
            this.context = context;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();
            LogUtils.d("Get Google advertising id from Google Play Service");
            String adId = "";
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // When the user limits ad tracking, the id stays "", which the validity check
                // below treats as failure.
                if (!adInfo.isLimitAdTrackingEnabled()) {
                    adId = adInfo.getId();
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            LogUtils.d("Get Google advertising id from Google Play Service --- " + adId);

            final String finalAdId = adId;
            // The callback is posted, so it runs on the handler's thread. With mainHandler, that
            // means the caller's callback never runs on this worker thread.
            handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The same validity check as the cached path. An invalid id gives 400
                            // with empty data, which getGoogleAdvertisingID turns into its own 400
                            // "error".
                            if (CommonUtil.isValidAdId(finalAdId)) {
                                callback.onResult(
                                        new LorverenResult(200, finalAdId, "Get advertising id success"));
                            } else {
                                LogUtils.e("Get advertising id failed: Not a valid adId - " + finalAdId);
                                callback.onResult(
                                        new LorverenResult(400, "", "Get advertising id failed"));
                            }
                        }
                    }
                }
            );
        }
    }
}
