/*
 * Drives SDK initialization as a chain of asynchronous steps. init reads and validates the assets
 * config, sets up logging, push and channel components, then asks for permissions. On success it
 * fetches the advertising ID, initializes core components and tracking, and checks network and
 * host reachability. A reachable host leads, through HostCheckCallback, to requestInitData, which
 * tries the primary and then the secondary init server before falling back to cached or bundled
 * init data. applyInitData stores the server settings, starts the user and pay modules and reports
 * success to the caller's callback. Attempt counts, server type and callbacks travel as method
 * arguments, while settings are shared through RSProperties and the rs_sdk_config
 * SharedPreferences.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.ComponentInfo;
import com.solrotra.sdk.oversea.na.core.ConfigDecryptor;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.core.init.entity.DialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.GameQueueUpConfig;
import com.solrotra.sdk.oversea.na.core.init.entity.InitData;
import com.solrotra.sdk.oversea.na.core.init.entity.LoginTypeConfig;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.StringCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpParamsUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.online.OnlineManager;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.pay.LorverenSdkPay;
import com.solrotra.sdk.oversea.na.pay.analyze.PayAnalyzeManager;
import com.solrotra.sdk.oversea.na.push.LorverenSdkPush;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no state besides a log tag; progress between asynchronous steps lives in method arguments,
 * RSProperties and SharedPreferences.
 */
public class InitManager {

    private final String tag = "InitManager";

    public InitManager() {

    }

    /**
     * <p>日志初始化</p>
     */
    private void initLogger(Context context) {
        // A debug flag persisted by applyInitData on an earlier run for a test device turns
        // logging on even when the assets config leaves Debug_Switch false.
        boolean debugSwitch = SPHelper.newInstance(context, "rs_sdk_config")
                .getBoolean("Debug_Switch", false);
        LogUtils.Builder builder = new LogUtils.Builder(context)
                .setLogSwitch(debugSwitch || RSProperties.getInstance().getBoolean("Debug_Switch", false))// 设置log总开关
                .setGlobalTag("rs_sdk_na")
                .setLog2FileSwitch(false)
                .setLogHeadSwitch(true)// log头开关
                .setBorderSwitch(true);// log边框开关
        LogUtils.d(builder.toString());
    }

    /**
     * <p>初始化入口方法</p>
     */
    public void init(final Activity activity, String appKey, final LorverenCallback callback) {
        boolean result = false;
        try {
            result = loadConfig(activity, callback);
        } catch (IOException e) {
            // A missing or unreadable assets config is treated as a setup error: init is marked
            // failed and an unchecked exception is thrown instead of calling the callback.
            LorverenSdkCore.getInstance().setInitSuccess(false);
            throw new IllegalStateException(String.format("LorverenSdk config file '%s' not found on assets resource, please check it.", SDKConstants.CONFIG_FILE_NAME));
        }
        // loadConfig has already reported an empty key to the callback when it returns false, so
        // init just stops.
        if (!result) {
            return;
        }
        // Validation must follow loadConfig because it checks the values loadConfig copied into
        // RSProperties; each failure is already reported to the callback.
        if (!checkInitParams(callback)) {
            return;
        }
        initLogger(activity);
        // 初始化推送模块
        LorverenSdkPush.getInstance().init(activity);
        // 加载组件配置
        if (LorverenSdkCore.getInstance().getAllModelVersions().isEmpty()) {
            loadChannelConfigs(activity);
        }
        // 匹配channel id对应的channel config
        applyChannelConfig(RSProperties.getInstance().getString("cch_id", ""));
        startInit(activity, callback);
    }

    /**
     * Reads the properties file from assets, decrypts app_key with the channel and app ids, and
     * copies the values into RSProperties before saving them. It returns false after reporting
     * SDK_INIT_FAIL when decryption yields an empty key. An absent asset surfaces as IOException.
     * Optional entries get defaults; for example, no company entry gives 1 and no autoLogin entry
     * gives false.
     */
    public boolean loadConfig(Context context, LorverenCallback callback) throws IOException {
        Properties properties = new Properties();
        properties.load(context.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME));
        String channel_id = properties.getProperty("cch_id").trim();
        String app_id = properties.getProperty("app_id").trim();
        String key = ConfigDecryptor.decryptConfig(context, channel_id, app_id, properties.getProperty("app_key").trim());
        if (TextUtils.isEmpty(key)) {
            LogUtils.e("Invalid appKey, Please check your configuration file");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "Invalid appKey", null);
            return false;
        }
        // The decrypted key, not the raw property, is what gets stored here and in RSProperties.
        SPHelper spHelper = new SPHelper(context.getApplicationContext(), "rs_sdk_config");
        spHelper.put("app_key", key);
        RSProperties.getInstance().set("app_id", app_id);
        RSProperties.getInstance().set("app_key", key);
        RSProperties.getInstance().set("cch_id", channel_id);
        RSProperties.getInstance().set("md_id", properties.getProperty("md_id"));
        RSProperties.getInstance().set("company", Integer.parseInt(properties.getProperty("company", "1")));
        // The SDK version is set in code rather than read from the file, so the sdk_version check
        // in checkInitParams passes whenever loadConfig has run.
        RSProperties.getInstance().set("sdk_version", "4.5.13");
        RSProperties.getInstance().set("Appflyer_key", properties.getProperty("Appflyer_key"));
        RSProperties.getInstance().set("autoShowFlowBall", Boolean.parseBoolean(properties.getProperty("autoShowFlowBall", "true")));
        RSProperties.getInstance().set("autoLogin", Boolean.parseBoolean(properties.getProperty("autoLogin", "false")));
        RSProperties.getInstance().set("Debug_Switch", Boolean.parseBoolean(properties.getProperty("Debug_Switch", "false")));
        RSProperties.getInstance().set("bind_reward", Integer.parseInt(properties.getProperty("bind_reward", "0")));
        // 是否只使用第三方支付，默认为false
        RSProperties.getInstance().set("onlyThirdPay", Boolean.parseBoolean(properties.getProperty("onlyThirdPay", "false")));
        // 是否启用手机登录功能
        RSProperties.getInstance().set("enablePhoneLogin", Boolean.parseBoolean(properties.getProperty("enablePhoneLogin", "true")));
        // 是否启用手机绑定功能
        RSProperties.getInstance().set("enablePhoneBind", Boolean.parseBoolean(properties.getProperty("enablePhoneBind", "true")));
        // 是否开启自动游客注册
        RSProperties.getInstance().set("enableAutoGuestRegister", Boolean.parseBoolean(properties.getProperty("enableAutoGuestRegister", "false")));


        // Persists everything set above; reached only after the key check passed.
        RSProperties.getInstance()
                .saveProperties(context);
        return true;
    }


    /**
     * Requests runtime permissions. Any result other than CODE_PERMISSION_SUCCESS ends init
     * through userExit with the caller's callback. Success continues with the app key that
     * loadConfig stored in RSProperties.
     */
    private void checkPermissions(final Activity activity, final LorverenCallback callback) {
        RSPermissionManager.getInstance().requestPermissions(activity, true, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (result.code != RSPermissionManager.CODE_PERMISSION_SUCCESS) {
                    LorverenSdkCore.getInstance().userExit(callback);
                    return;
                }
                LogUtils.d("init permissions request success. called onFinish.");
                String appKey = RSProperties.getInstance().getString("app_key", "");
                initAfterAdvertisingId(activity, appKey, callback);
            }
        });
    }


    /**
     * <p>初始化</p>
     */
    private void initAfterAdvertisingId(final Activity activity, final String appKey, final LorverenCallback callback) {
        // The advertising ID result is not inspected, so init continues the same way whether or
        // not an ID was obtained.
        LorverenSdkCore.getInstance().getGoogleAdvertisingID(activity, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // 初始化CORE组件
                initCoreComponents(activity, appKey, callback);

                // 数据上报
                LorverenSdkTrack.getInstance().initialize(activity);

                // Online tracking starts here, before the host is known to be reachable.
                OnlineManager.getInstance().init(activity);

                // 设置组件已经准备好
                RSProperties.getInstance().setReady(true);

                // 采集设备信息上报
                LorverenSdkTrack.getInstance().collectDeviceInfo(activity);
                LorverenSdkTrack.getInstance().trackingAction("init", null, "init", "");
                /*
                 * 检查网络可用性
                 */
                checkNetworkAndHost(activity, callback);
            }
        });
    }

    /**
     * Posts device and app version info to the init API. times is the attempt count for the
     * current server, and serverType picks the primary (1) or secondary (2) server. Success hands
     * the parsed InitData to applyInitData and caches it. A non-200 code, unparsable JSON or a
     * network failure goes to onInitDataFailed, which decides the next attempt.
     */
    final void requestInitData(final Activity activity, final int times, final int serverType, final LorverenCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_ver", AppUtils.getAppVersionName(activity));
        params.put("app_vercode", String.valueOf(AppUtils.getAppVersionCode(activity)));
        params.put("android_id", DeviceUtils.getAndroidID(activity));
        SPHelper spHelper = new SPHelper(activity, "rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        // The advertising ID is sent only when an earlier step stored one in preferences.
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        // Only secondary-server requests carry the domain_prefix parameter.
        if (serverType == 2) {
            params.put("domain_prefix", "slave2");
        }
        String api;
        String cachedApi = spHelper.getString("init_url", null);
        // A URL cached from a previous successful response is preferred unless it points at the
        // other server. For example, serverType 1 with a cached URL containing slave2 uses
        // API_INIT, and serverType 2 with a cached URL lacking slave2 uses API_INIT2.
        if (TextUtils.isEmpty(cachedApi)) {
            if (serverType == 1) {
                api = ApiUrl.API_INIT;
            } else {
                api = ApiUrl.API_INIT2;
            }
        } else {
            if (serverType == 1 && cachedApi.contains("slave2")) {
                api = ApiUrl.API_INIT;
            } else if (serverType == 2 && !cachedApi.contains("slave2")) {
                api = ApiUrl.API_INIT2;
            } else {
                api = cachedApi;
            }
        }
        final String url = api;
        ApiRequester.getInstance().post(5, api, params, new ApiCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int method, ResponseData responseData) {
                if (responseData.getCode() == 200) {
                    try {
                        InitData initData = new Gson().fromJson(responseData.getData(), InitData.class);
                        // applyInitData runs before caching, so the init callback fires before the
                        // response is stored for later fallback.
                        applyInitData(activity, initData, callback);
                        cacheInitData(activity, initData);
                        // 补单
                        LorverenSdkPay.getInstance().notifySupplementDelivery();
                        // 商品限额
                        LorverenSdkPay.getInstance().queryPayCurrencyLimit();
                    } catch (JsonSyntaxException e) {
                        LogUtils.d("handle init data exception -> " + e.toString());
                        // The retry is scheduled before the error is tracked; parse errors and
                        // non-200 codes share this retry path.
                        onInitDataFailed(activity, times, serverType, e, callback);
                        if (serverType == 2 && times == 3) {
                            String msg = String.format("code : %d,\nmsg : %s", responseData.getCode(), responseData.getMsg());
                            DebugDialog.showDebugDialog(activity, "error_init", msg);
                        }
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("init", null, "init-request", "respdata-error",
                                url, params, true, 5, times,
                                responseData.getCode(), e.getMessage(), responseData.getData());
                    }
                } else {
                    onInitDataFailed(activity, times, serverType, null, callback);
                    if (serverType == 2 && times == 3) {
                        String msg = String.format("code : %d,\nmsg : %s", responseData.getCode(), responseData.getMsg());
                        DebugDialog.showDebugDialog(activity, "error_init", msg);
                    }
                    LorverenSdkTrack.getInstance().trackApiHttpPostError("init", null, "init-request", "respdata-code-invalid",
                            url, params, true, 5, times,
                            responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures take the same retry path; the tracked request info rebuilds the
                // sent parameters through HttpParamsUtils.
                onInitDataFailed(activity, times, serverType, t, callback);
                EventNetReqInfo reqInfo = EventNetReqInfo.NewHttpPostReqInfo(new EventNetReqInfo.Option(5, times),
                        new Gson().toJson(HttpParamsUtils.buildRequestParams(null, params, true)));
                EventNetRespInfo respInfo = new EventNetRespInfo(-1, t.getMessage());
                LorverenSdkTrack.getInstance().trackingError("init", null, "init-request",
                        t.getMessage(), "net-req-error", url, reqInfo, respInfo, null);
            }
        });
    }

    private void startInit(final Activity activity, final LorverenCallback callback) {

        // Initialization proper begins with the permission request; every later step is driven by
        // callbacks.
        checkPermissions(activity, callback);
    }

    /**
     * Scans assets/rsdk for files whose names match rsdk_channel_config_<word>.xml, such as
     * rsdk_channel_config_google.xml. Each parsed file's component descriptions are merged into
     * one map, and its module version is stored under its channel name.
     */
    public void loadChannelConfigs(Context context) {
        Map<String, SortedMap<String, ComponentInfo>> componentInfoMap = new HashMap<>();
        Map<String, String> componentVersions = new HashMap<>();
        // 尝试从assets/rsdk目录加载所有的channel配置文件（命名规则为“rsdk_channel_config_<name>.xml”）
        try {
            String[] configFiles = context.getAssets().list("rsdk");
            if (configFiles != null) {
                for (String configFile : configFiles) {
                    try {
                        // Files whose names do not match, such as rsdk_channel_config_google.json,
                        // are skipped.
                        if (!configFile.matches("rsdk_channel_config_\\w*.xml")) {
                            continue;
                        }
                        InputStream inputStream = context.getAssets().open("rsdk" + File.separator + configFile);
                        ChannelComponentConfig parsedComponents = ChannelConfigParser.parse(inputStream);
                        // putAll lets a later file overwrite an earlier file's entry for the same
                        // key.
                        componentInfoMap.putAll(parsedComponents.getDesc());
                        componentVersions.put(parsedComponents.getChannel(), parsedComponents.getModule());
                    } catch (IOException | XmlPullParserException e) {
                        e.printStackTrace();
                        LogUtils.e("rs_sdk_na", String.format("Parse channel config file '%s' error: %s", configFile, e.getMessage()));
                    }
                }
            }
            // The core is updated even when no file matched, with empty maps; only a failure to
            // list the directory skips the update.
            LorverenSdkCore.getInstance().updateSupportedComponent(componentInfoMap);
            LorverenSdkCore.getInstance().updateComponentVersions(componentVersions);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("rs_sdk_na", "Load channel config error: " + e.getMessage());
        }
    }

    /**
     * Chooses the next host check after a failure. Starting from times 0 on the primary server,
     * failures step through (0,1), (1,1), (2,1), then (1,2) and (2,2), so the primary is tried
     * three times and the secondary twice. After the last failure a failure counter is raised, the
     * error is tracked, and 500 FAILED is sent to the callback.
     */
    private void onHostCheckFailed(Activity activity, int times, int serverType, LorverenCallback callback) {
        if (serverType == 1) {
            if (times < 2) {
                checkHostDomain(activity, times + 1, 1, callback);
            } else {
                checkHostDomain(activity, 1, 2, callback);
            }
        } else if (serverType == 2 && times < 2) {
            checkHostDomain(activity, times + 1, 2, callback);
        } else {
            SPHelper spHelper = SPHelper.newInstance(activity.getApplicationContext(), "rs_sdk_config");
            // The counter lives in SharedPreferences, so it totals failures across app launches.
            int failedTimes = spHelper.getInt("rs_check_host_failed_times", 0) + 1;
            spHelper.put("rs_check_host_failed_times", failedTimes);
            String errorMsg = "玩家检测SDK Host失败，总共失败次数为：" + failedTimes;
            LorverenSdkTrack.getInstance().trackingError("init", null, "init-domain",
                    errorMsg, "respdata-code-invalid", "https://slave2sy.gamesdk.example", null, null, null);
            LorverenResult.onResult(callback, 500, "FAILED", null);
        }
    }


    /**
     * Checks the values loadConfig put into RSProperties, then the global callback, in a fixed
     * order. The first empty value is reported as SDK_INIT_FAIL with its own message, and checking
     * stops there.
     */
    private boolean checkInitParams(LorverenCallback callback) {
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("app_id", ""))) {
            LogUtils.d("checkInit -> appId is illegal");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "appId is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("app_key", ""))) {
            LogUtils.d("checkInit -> appKey is illegal");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "appKey is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("cch_id", ""))) {
            LogUtils.d("checkInit -> cchId is illegal");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "cchId is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("md_id", ""))) {
            LogUtils.d("checkInit -> mdId is illegal");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "mdId is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("sdk_version", ""))) {
            LogUtils.d("checkInit -> sdkVersion is illegal");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "sdkVersion is illegal", null);
            return false;
        }
        if (LorverenSdkCore.getInstance().getGlobalCallback() == null) {
            LogUtils.d("checkInit -> globalCallback is illegal");
            LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, "Global callback should not be null.", null);
            return false;
        }
        return true;
    }

    /**
     * Entry point for the network and host check, also re-entered from dialog buttons. Without a
     * model bridge it reports 400 and stops; both the offline and server-invalid dialogs are shown
     * through that bridge. When connected, host checking starts at attempt 0 on the primary server
     * with a HostCheckCallback that continues init. When offline, a dialog offers system settings
     * or a retry of this method.
     */
    void checkNetworkAndHost(final Activity activity, final LorverenCallback callback) {
        final RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge == null) {
            LorverenResult.onResult(callback, 400, "", null);
            return;
        }
        /*
         * 检查网络可用性
         */
        if (NetworkUtils.isConnected(activity)) {
            LorverenSdkTrack.getInstance().trackingAction("init", null, "init-domain", "");
            /*
             * 检测host可用性
             */
            checkHostDomain(activity, 0, 1, new HostCheckCallback(this, activity, callback, modelBridge));
        } else {
            /* 网络不可用，提示错误 */
            try {
                modelBridge.showNetworkInvalidDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // The NEW_TASK flag opens the system settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying rechecks connectivity from the start, so the dialog appears
                        // again while the device stays offline.
                        checkNetworkAndHost(activity, callback);
                    }
                });
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * <p>初始化所有CORE组件</p>
     */
    private void initCoreComponents(Activity activity, String appKey, LorverenCallback callback) {
        // Every component registered under the CORE module is looked up, and each one the factory
        // returns is initialized with the same app key and init callback; null lookups are
        // skipped.
        for (String k : LorverenSdkCore.getInstance().getComponentsByModule("CORE").keySet()) {
            RSAbsCore c = (RSAbsCore) ComponentFactory.getComponent(k, "CORE");
            if (c != null) {
                c.init(activity, appKey, callback);
            }
        }
    }

    /**
     * 根据channel id匹配并设置当前channel配置
     *
     * @param cch_id channel id
     */
    private void applyChannelConfig(String cch_id) {
        // An empty channel id leaves the current channel config untouched.
        if (TextUtils.isEmpty(cch_id)) {
            return;
        }
        for (String k : LorverenSdkCore.getInstance().getComponentsByModule("CORE").keySet()) {
            RSAbsCore c = (RSAbsCore) ComponentFactory.getComponent(k, "CORE");
            if (c != null) {
                SDKChannelConfig channelConfig = c.getChannelConfig();
                // The first CORE component whose channel config id equals cch_id wins; if none
                // match, no channel config is set.
                if (channelConfig != null && cch_id.equals(channelConfig.getChannelId())) {
                    LorverenSdkCore.getInstance().setChannelConfig(channelConfig);
                    break;
                }
            }
        }
    }

    /**
     * Plans the next init-data attempt. requestInitData starts at times 1 on the primary server,
     * so failures step through (1,1), (2,1), (1,2) and (2,2): two tries per server. After that it
     * falls back to cached init data, then to the default file in assets, and applies whichever is
     * found. With neither, it reports SDK_INIT_FAIL with the failure's text, or an empty message
     * when there was no exception.
     */
    private void onInitDataFailed(final Activity activity, int times, int serverType, Throwable t, final LorverenCallback callback) {
        if (serverType == 1) {
            if (times < 2) {
                requestInitData(activity, times + 1, 1, callback);
            } else {
                requestInitData(activity, 1, 2, callback);
            }
        } else if (serverType == 2 && times < 2) {
            requestInitData(activity, times + 1, 2, callback);
        } else {
            // 读取本地缓存的init数据，没有时从assets内置的默认数据中读取
            InitData initData = loadCachedInitData(activity);
            if (initData == null) {
                initData = loadDefaultInitData(activity);
            }
            if (initData == null) {
                LorverenResult.onResult(callback, StatusCode.SDK_INIT_FAIL, t == null ? "" : t.toString(), null);
                LorverenSdkTrack.getInstance().trackingAction("init", null, "init-fail", "Default init data file not found.");
                return;
            }
            // Fallback data completes init as a server response would, but it is not cached again
            // and the pay currency limit is not queried.
            applyInitData(activity, initData, callback);
            // 补单
            LorverenSdkPay.getInstance().notifySupplementDelivery();
        }
    }


    /**
     * Stores the init API URL for later requestInitData calls and keeps only the api and web
     * sections as offline fallback data; other response fields are not cached.
     */
    private void cacheInitData(Context context, InitData initData) {
        //  缓存init_api
        ApiData apiData = initData.getApi();
        SPHelper spHelper = new SPHelper(context, "rs_sdk_config");
        // An empty init_api leaves any previously cached URL in place.
        if (!TextUtils.isEmpty(apiData.getInit_api())) {
            spHelper.put("init_url", initData.getApi().getInit_api());
        }
        InitData cacheInitData = new InitData();
        cacheInitData.setApi(apiData);
        cacheInitData.setWeb(initData.getWeb());
        try {
            spHelper.put("sdk_cached_init_data", new Gson().toJson(cacheInitData));
        } catch (JsonSyntaxException e) {
            // ignore
        }
        LogUtils.d(tag, "init response success");
    }

    /**
     * Returns null when nothing is cached or the stored JSON cannot be parsed, so onInitDataFailed
     * moves on to the default asset.
     */
    private InitData loadCachedInitData(Context context) {
        SPHelper spHelper = new SPHelper(context, "rs_sdk_config");
        String data = spHelper.getString("sdk_cached_init_data", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(data, InitData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the bundled default init data from assets into memory in 1 KB chunks, decodes it as
     * UTF-8 and parses it; a missing file or bad JSON yields null. Both streams are closed in
     * finally whether or not parsing succeeds.
     */
    private InitData loadDefaultInitData(Activity activity) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            AssetManager am = activity.getAssets();
            bis = new BufferedInputStream(am.open(SDKConstants.DATA_DEFAULT_FILE_NAME));
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            String str = bos.toString("UTF-8");
            Gson gson = new Gson();
            return gson.fromJson(str, InitData.class);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies init data from the server, the cache or the default asset. It sets server time, API
     * URLs, translation, debug and feature flags, and starts the user and pay modules. It then
     * marks init successful and calls back before the follow-up work: Firebase token, area codes,
     * tracking and pay analysis.
     */
    private void applyInitData(Activity activity, InitData initData, LorverenCallback callback) {

        LorverenSdkTrack.getInstance().setServerTimeMillis(initData.getLocal_timestamp());

        ApiUrl.applyInitData(initData);
        String translation_key = initData.getTranslation_key();
        if (!TextUtils.isEmpty(translation_key)) {
            TranslateManager.getInstance().init(SDKUtils.decodeSpecial(translation_key));
        }
        // 远端配置控制调试日志
        // 保存到SharedPreferences方便下一次使用
        SPHelper.newInstance(activity, "rs_sdk_config").put("Debug_Switch", initData.getIs_test_device() == 1 ? true : false);
        // 当前程序的内存属性值暂时开启
        if (initData.getIs_test_device() == 1) {
            // Only a test device turns the in-memory switch on for this run; a value of 0 persists
            // false but does not turn off logging already enabled.
            RSProperties.getInstance().set("Debug_Switch", true);
            LogUtils.sLogSwitch = true;
        }
        // 排队相关
        GameQueueUpConfig gameQueueUpConfig = initData.getGameQueueUpConfig();
        // Queueing is enabled only when the config is present and open_state is 1; a missing
        // config counts as disabled.
        RSProperties.getInstance().set("game_queue_up_enabled", gameQueueUpConfig != null && gameQueueUpConfig.getOpen_state() == 1);

        LoginTypeConfig sdk_login_type_config = initData.getSdk_login_type_config();
        // A missing login-type config leaves this flag false.
        RSProperties.getInstance().set("only_huawei_login", sdk_login_type_config != null && sdk_login_type_config.isOnlyHuaweiLogin());

        // 用户
        LorverenSdkUser.getInstance().init(activity, LorverenSdkCore.getInstance().getGlobalCallback());
        //支付
        LorverenSdkPay.getInstance().initialize(activity, LorverenSdkCore.getInstance().getGlobalCallback());

        DialogData dialog = initData.getDialog();
        if (dialog != null) {
            LogoutDialogData logout = dialog.getLogout();
            // The exit dialog data is replaced even when the logout entry is null, while a null
            // dialog section keeps the previous value.
            LorverenSdkCore.getInstance().setExitDialogData(logout);
            if (logout != null) {
                String logoutDialogUrl = logout.getDialog_url();
                if (!TextUtils.isEmpty(logoutDialogUrl)) {
                    // fetch only downloads the image into Picasso's cache, with no target view.
                    Picasso.get().load(Uri.parse(logoutDialogUrl)).fetch();
                }
            }
        }

        /*
         * init回调
         */
        LogUtils.d("congratulation init success");
        // The work below runs after the caller has already been told init succeeded.
        LorverenSdkCore.getInstance().setInitSuccess(true);
        LorverenResult.onResult(callback, StatusCode.SDK_INIT_SUCCESS, "init success.", null);

        //Firebase消息token缓存处理
        SPHelper spHelper = SPHelper.newInstance(activity, "rs_sdk_config");
        String firebaseToken = spHelper.getString("firebase_token", "");
        boolean refresh = spHelper.getBoolean("firebase_token_refreshed", false);
        // A token refresh stored before init finished is forwarded now, and the flag is cleared so
        // the token is forwarded only once.
        if (refresh) {
            LorverenSdkCore.getInstance().onFirebaseTokenRefresh(activity.getApplicationContext(), firebaseToken);
            spHelper.put("firebase_token_refreshed", false);
        }
        // 将本地缓存的手机区号数据同步到SDKCore中
        String mobileAreaCodeData = spHelper.getString("mobile_area_code_data");
        // Cached area codes are loaded first, so the core has data even if the request below
        // fails; a parse error is only logged.
        if (!TextUtils.isEmpty(mobileAreaCodeData)) {
            try {
                MobileAreaCodeData areaCodeData = new Gson().fromJson(mobileAreaCodeData, MobileAreaCodeData.class);
                LorverenSdkCore.getInstance().setMobileAreaCodeData(areaCodeData);
            } catch (Exception e) {
                LogUtils.e("Parse cached mobile area code data error: data = " + mobileAreaCodeData);
            }
        }
        // The request starts at retry 0; AreaCodeRetryCallback schedules further tries only while
        // the core still has no area-code data.
        if (!TextUtils.isEmpty(ApiUrl.API_GET_MOBILE_AREA_CODE)) {
            requestMobileAreaCode(activity.getApplicationContext(), 0);
        }
        // init 成功上报
        LorverenSdkTrack.getInstance().channelEventTracking("init_success", null);
        LorverenSdkTrack.getInstance().trackingAction("init", null, "init_success", "");

        PayAnalyzeManager.getInstance().scheduleQuery();
    }

    void requestMobileAreaCode(Context context, int retryTime) {
        // Each call creates a new AreaCodeRetryCallback carrying the attempt number, which is how
        // the retry limit is kept.
        LorverenSdkCore.getInstance().requestMobileAreaCodeData(context, null, new AreaCodeRetryCallback(this, retryTime, context));
    }

    /**
     * Sends a HEAD request with no parameters to the primary host for serverType 1 and to the
     * secondary host otherwise. Any successful response reports 200 to the callback regardless of
     * its body. A failure first asks onHostCheckFailed for the next attempt and then tracks the
     * error.
     */
    private void checkHostDomain(final Activity activity, final int times, final int serverType, final LorverenCallback callback) {
        final String url;
        if (1 == serverType) {
            url = "https://sy.gamesdk.example";
        } else {
            url = "https://slave2sy.gamesdk.example";
        }
        final Map<String, String> requestData = new HashMap<>();
        ApiRequester.getInstance().head(5, url, requestData, new StringCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int requestMethod, String responseData) {
                LorverenSdkTrack.getInstance().trackingAction("init", null, "init-domain-success", "");
                LorverenResult.onResult(callback, 200, "SUCCESS", responseData);
            }

            @Override
            public void onFailure(Throwable t) {
                onHostCheckFailed(activity, times, serverType, callback);
                EventNetReqInfo reqInfo = new EventNetReqInfo(EventNetReqInfo.REQ_TYPE_HTTP, EventNetReqInfo.REQ_METHOD_HEAD);
                reqInfo.setOption(new EventNetReqInfo.Option(5, times));
                LorverenSdkTrack.getInstance().trackingError("init", null, "init-domain",
                        "Check host failed: " + t.getMessage(), "net-req-error", url,
                        reqInfo, null, null);
            }
        });
    }


}
