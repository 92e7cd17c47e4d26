/*
 * Sets up the tracking SDK. init validates the InitConfig, decrypts the app key, writes config
 * into AppInfoStore, registers battery and connectivity listeners and prepares the EventDispatcher
 * cache. It then takes an advertising id from preferences, or starts an AdIdFetcher in the
 * background. When the id arrives, getAdIdCallBack fills AppInfoStore with device and app details,
 * marks the SDK ready and reports back to the caller. buildCommonInfo later reads those stored
 * values to fill the CommonInfo message attached to each trace event.
 */
package com.solrotra.sdk.gm.track;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.room.Room;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solrotra.sdk.gm.track.device.DeviceUtils2;
import com.solrotra.sdk.gm.track.dispatch.CacheLoader;
import com.solrotra.sdk.gm.track.dispatch.EventDispatcher;
import com.solrotra.sdk.gm.track.entity.InitConfig;
import com.solrotra.sdk.gm.track.entity.RSResult;
import com.solrotra.sdk.gm.track.entity.TraceEvent;
import com.solrotra.sdk.gm.track.event.room.EventCacheDB;
import com.solrotra.sdk.gm.track.prefs.PrefsHelper;
import com.solrotra.sdk.gm.track.protobuf.CommonTrace;
import com.solrotra.sdk.gm.track.util.HashUtils;
import com.solrotra.sdk.gm.track.util.ShellUtils;
import com.solrotra.sdk.gm.track.util.TraceLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkInitializer {

    /**
     * Written under a lock on LorverenGMTrack.class in getInstance; there is no volatile, so other
     * threads only see it safely after passing through that lock.
     */
    public static SdkInitializer instance;
    /**
     * Set to true only at the end of getAdIdCallBack. A second init made while the advertising id
     * lookup is still running passes this check and validates and registers again.
     */
    public boolean initialized;
    public final BroadcastReceiver batteryReceiver;
    /**
     * Bound to the main looper. AdIdFetcher posts its result here, so in the fetch path the init
     * callback runs on the main thread.
     */
    public final Handler mainHandler;
    /**
     * Registered only on API 28 and above, where it replaces the CONNECTIVITY_ACTION broadcast
     * handled by batteryReceiver.
     */
    public final ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Runs on its own thread because getAdvertisingIdInfo blocks. The outcome is handed back
     * through the given Handler.
     */
    public static class AdIdFetcher extends Thread {

        public Context context;
        public RSCallback<String> callback;
        public Handler handler;

        public AdIdFetcher(Context context, Handler handler, RSCallback<String> callback) {
            this.context = context;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();

            TraceLogger.log("Get Google advertising id from Google Play Service");

            String adId = "";

            // Every caught failure leaves adId as "", so the callback still receives a 400 result
            // rather than nothing.
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // When the user has limited ad tracking, the id is not read, adId stays "" and the
                // result below becomes 400.
                if (!info.isLimitAdTrackingEnabled()) {
                    adId = info.getId();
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

            TraceLogger.log("Get Google advertising id from Google Play Service --- " + adId);

            final String result = adId;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        // On failure the data is "", which AdIdCallback treats as empty and turns
                        // into its own 400 result.
                        if (DeviceUtils2.isValidAdId(result)) {
                            callback.onResult(new RSResult<>(200, "Get advertising id success", result));
                        } else {
                            TraceLogger.error("Get advertising id failed: Not a valid adId - " + result);
                            callback.onResult(new RSResult<>(400, "Get advertising id failed", ""));
                        }
                    }
                }
            });
        }
    }

    public static SdkInitializer getInstance() {
        // The null check and the creation share one lock, so concurrent first calls create a
        // single instance.
        synchronized (LorverenGMTrack.class) {
            if (instance == null) {
                instance = new SdkInitializer();
            }
        }

        return instance;
    }

    public SdkInitializer() {
        this.initialized = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and the integer division
                    // truncates: 365 becomes 36.
                    int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                    AppInfoStore store = AppInfoStore.instance;
                    synchronized (store) {
                        synchronized (store.values) {
                            store.values.put("batteryTemp", temp);
                        }
                    }
                } else {
                    // This action reaches the receiver only below API 28, where init adds it to
                    // the filter.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        boolean connected = DeviceUtils2.isNetworkConnected(context);
                        if (connected) {
                            // Once the network is back, the next queued resend goes out and the
                            // resend queue is refreshed; onAvailable below does the same on API 28
                            // and above.
                            EventDispatcher.getInstance().sendNextResend();
                            EventDispatcher.getInstance().refreshResendQueue();
                            TraceLogger.log("Network status --- connected");
                        }
                    }
                }
            }
        };

        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                TraceLogger.log("Network status --- connected");
                // Send resend event
                EventDispatcher.getInstance().sendNextResend();
                EventDispatcher.getInstance().refreshResendQueue();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                TraceLogger.log("Network status --- disconnected");
            }
        };
    }

    public void init(final Context context, InitConfig config, final RSCallback<String> callback) {
        // A repeated call after completion reports 200 with null data and ignores the new config.
        if (initialized) {
            if (null != callback) {
                callback.onResult(new RSResult<String>(200,"SDK already initialized!", null));
            }
            return;
        }

        // Each check throws IllegalStateException. Values stored before a failing check stay in
        // AppInfoStore.
        if (TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalStateException("App id should not be empty!");
        }

        AppInfoStore.instance.putString("appId", config.getAppId());

        if (TextUtils.isEmpty(config.getAppKey())) {
            throw new IllegalStateException("App key should not be empty!");
        }

        // appKey: 前16位为IV 其余为Base64密文 使用AES/CBC解密
        String cchId = config.getCchId();
        String appId = config.getAppId();
        String encryptedKey = config.getAppKey();
        String appKey = "";
        if (!TextUtils.isEmpty(encryptedKey)) {
            // The AES key is the UTF-8 bytes of the lowercased hash of this seed. Its length must
            // be 16, 24 or 32 bytes for AES to accept it.
            String keySeed = "YOUR_KEY_PREFIX" + appId + cchId;
            try {
                // The first 16 characters become the CBC IV, which needs exactly 16 bytes. For
                // example "abcdefghijklmnop" followed by Base64 text gives that IV and decodes the
                // rest.
                String iv = encryptedKey.substring(0, 16);
                byte[] encodedBytes = encryptedKey.substring(16).getBytes(StandardCharsets.UTF_8);
                byte[] keyBytes = HashUtils.hash(keySeed).toLowerCase().getBytes(StandardCharsets.UTF_8);
                byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
                // Invalid Base64 throws here. The outer catch swallows it, appKey stays "" and
                // init then throws "Invalid appKey!".
                byte[] cipherText = Base64.decode(encodedBytes, Base64.NO_WRAP);
                byte[] plainText = null;
                if (cipherText != null && cipherText.length != 0 && keyBytes != null && keyBytes.length != 0) {
                    try {
                        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        if (ivBytes != null && ivBytes.length != 0) {
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
                        } else {
                            cipher.init(Cipher.DECRYPT_MODE, keySpec);
                        }
                        plainText = cipher.doFinal(cipherText);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // If decryption failed, plainText is still null and this throws. The outer catch
                // leaves appKey as "", which leads to the "Invalid appKey!" error.
                appKey = new String(plainText, StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
        }

        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException("Invalid appKey!");
        }

        AppInfoStore.instance.putString("appKey", appKey);

        if (TextUtils.isEmpty(config.getCchId())) {
            throw new IllegalStateException("Cch id should not be empty!");
        }

        // trackUrl is stored before its emptiness check, so a failed check still leaves the value
        // in the store.
        AppInfoStore.instance.putString("trackUrl", config.getTrackUrl());

        if (TextUtils.isEmpty(config.getTrackUrl())) {
            throw new IllegalStateException("Track url should not be empty!");
        }

        AppInfoStore.instance.putString("cchId", config.getCchId());
        AppInfoStore debugStore = AppInfoStore.instance;
        boolean debug = config.isDebug();
        synchronized (debugStore) {
            synchronized (debugStore.values) {
                debugStore.values.put("debugMode", debug);
            }
        }
        TraceLogger.debugEnabled = config.isDebug();

        // 注册广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Below API 28, connectivity changes arrive through the same receiver via
        // CONNECTIVITY_ACTION. From 28 on, the default network callback is used instead.
        if (Build.VERSION.SDK_INT < 28) {
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                // Already registered by an earlier init call.
            }
        }

        try {
            // Any registration exception is swallowed, and init goes on without battery
            // temperature updates.
            context.registerReceiver(batteryReceiver, intentFilter);
        } catch (Exception e) {

        }


        // 初始化事件管理器
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        // The dispatcher is set up once per process even if init runs again. It keeps the
        // application context rather than the one passed in.
        if (!eventDispatcher.initialized) {
            TraceLogger.log("EventCache initialize........");
            eventDispatcher.context = context.getApplicationContext();
            eventDispatcher.cacheDB = Room.databaseBuilder(eventDispatcher.context, EventCacheDB.class,
                    "lorveren_gm_track_sdk_event_cache.db").build();
            if (eventDispatcher.cacheDB != null) {
                TraceLogger.log("Load cache from Database......");
                // Cached events are loaded from the database on a separate thread, so init does
                // not wait for them.
                new Thread(new CacheLoader(eventDispatcher)).start();
            }
            // The hasMessages check keeps repeated setup from queueing a second copy of message 1,
            // which is sent after 60000 ms (60 s).
            if (!eventDispatcher.handler.hasMessages(1)) {
                eventDispatcher.handler.sendEmptyMessageDelayed(1, 60000L);
            }
            eventDispatcher.initialized = true;
        }

        // The result code is ignored. Both 200 and 400 results run the full collection and report
        // init success, and only non-empty data is stored as adId. Each field is filled only when
        // absent, so a repeated run keeps the first values. These writes go straight to the map
        // without AppInfoStore's locks.
        RSCallback<String> getAdIdCallBack = new RSCallback<String>() {
            @Override
            public void onResult(RSResult<String> result) {
                // 存储adId
                if (!TextUtils.isEmpty(result.getData())) {
                    AppInfoStore.instance.putString("adId", result.getData());
                }

                Map<String, Object> values = AppInfoStore.instance.values;

                // 存储包名
                if (!values.containsKey("packageName")) {
                    values.put("packageName", context.getPackageName());
                }

                // 存储imei
                if (!values.containsKey("deviceIMEI")) {
                    values.put("deviceIMEI", DeviceUtils2.getDeviceImei(context, true));
                }

                // 存储设备mac
                if (!values.containsKey("deviceMac")) {
                    // "02:00:00:00:00:00" is treated as no address. Sources are tried in order:
                    // WifiInfo, then the wlan0 interface, then a shell lookup. If every source
                    // fails, the text "please open wifi" is stored.
                    String macAddress = "02:00:00:00:00:00";
                    try {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            if (connectionInfo != null) {
                                macAddress = connectionInfo.getMacAddress();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        macAddress = "02:00:00:00:00:00";
                    }

                    if ("02:00:00:00:00:00".equals(macAddress)) {
                        // 从wlan0网卡读取硬件地址
                        String wlanMac = null;
                        try {
                            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                                    continue;
                                }
                                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                                if (hardwareAddress != null && hardwareAddress.length > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (byte value : hardwareAddress) {
                                        // Each byte becomes two lowercase hex digits and a colon,
                                        // and the trailing colon is removed afterwards. For
                                        // example {0x0a, (byte) 0xab} gives "0a:ab".
                                        builder.append(String.format("%02x:", value));
                                    }
                                    wlanMac = builder.deleteCharAt(builder.length() - 1).toString();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        macAddress = wlanMac != null ? wlanMac : "02:00:00:00:00:00";

                        if ("02:00:00:00:00:00".equals(macAddress)) {
                            // 通过系统属性找到wifi网卡 再读取其地址
                            ShellUtils.CommandResult propResult = ShellUtils.execCommand("getprop wifi.interface", false);
                            String wifiInterface;
                            ShellUtils.CommandResult addressResult;
                            // The condition short-circuits. A non-zero exit code or null output at
                            // either step falls back to the placeholder. A successful read of the
                            // address file is assigned to macAddress inside the condition.
                            if (propResult.result != 0 || (wifiInterface = propResult.successMsg) == null
                                    || (addressResult = ShellUtils.execCommand("cat /sys/class/net/" + wifiInterface + "/address",
                                    false)).result != 0 || (macAddress = addressResult.successMsg) == null) {
                                macAddress = "02:00:00:00:00:00";
                            }
                            if ("02:00:00:00:00:00".equals(macAddress)) {
                                macAddress = "please open wifi";
                            }
                        }
                    }
                    values.put("deviceMac", macAddress);
                }

                // 设备id优先读取缓存 否则由厂商名加 hash(adId + 盐) 生成 如果adId不存在 使用imei
                if (!values.containsKey("deviceId")) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("rs_sdk_config", Context.MODE_PRIVATE);
                    String dev = sharedPreferences.getString("dev", "");
                    if (TextUtils.isEmpty(dev)) {
                        dev = Build.MANUFACTURER;
                        if (TextUtils.isEmpty(dev)) {
                            dev = "Device";
                        }
                        dev = DeviceUtils2.formatDeviceName(dev);

                        // ad_id is read from preferences, not from the result in hand. In the
                        // fetch path AdIdCallback has already committed it on success, and on
                        // failure the IMEI is used instead.
                        String adId = sharedPreferences.getString("ad_id", "");
                        if (TextUtils.isEmpty(adId)) {
                            adId = DeviceUtils2.getDeviceImei(context, false);
                        }
                        // For a manufacturer formatted to "Acme", the id would be "Acme-" followed
                        // by the lowercased hash.
                        dev = dev + "-" + HashUtils.hash(adId + "DEVICE_ID_SALT_PLACEHOLDER").toLowerCase();
                    }

                    sharedPreferences.edit().putString("dev", dev).commit();
                    values.put("deviceId", dev);
                }

                // 存储androidId
                if (!values.containsKey("androidId")) {
                    values.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                }

                // 存储设备品牌
                if (!values.containsKey("deviceBrand")) {
                    values.put("deviceBrand", Build.BRAND);
                }

                // 存储设备型号
                if (!values.containsKey("deviceModule")) {
                    // Every whitespace run is removed: "Pixel 7 Pro" becomes "Pixel7Pro".
                    values.put("deviceModule", Build.MODEL != null ? Build.MODEL.trim().replaceAll("\\s*","") : "");
                }

                // 存储时区
                if (!values.containsKey("timeZone")) {
                    values.put("timeZone", TimeZone.getDefault().getID());
                }

                // 存储系统版本号
                if (!values.containsKey("osVersion")) {
                    values.put("osVersion", Build.VERSION.RELEASE);
                }

                // 存储Track API版本
                if (!values.containsKey("trackApiVersion")) {
                    values.put("trackApiVersion", "1.0");
                }

                // 存储总内存
                if (!values.containsKey("totalMemory")) {
                    long totalMemory = 0;
                    try {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

                        if (null != activityManager) {
                            activityManager.getMemoryInfo(outInfo);
                        }

                        // totalMem is in bytes and stays 0 when no ActivityManager is available.
                        // buildCommonInfo converts it to KB.
                        totalMemory = outInfo.totalMem;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    values.put("totalMemory", totalMemory);
                }

                // 存储CPU类型
                if (!values.containsKey("CPUArchitecture")) {
                    String arch = "armeabi";
                    try {
                        // Only the first output line is read, and it is matched by substring.
                        // "x86" is tested first, so "x86_64" maps to "x86". Any exception,
                        // including a null line, keeps "armeabi".
                        java.lang.Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                        InputStreamReader inputStream = new InputStreamReader(process.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStream);
                        String abi = bufferedReader.readLine();
                        if (abi.contains("x86")) {
                            arch = "x86";
                        } else if (abi.contains("armeabi-v7a")) {
                            arch = "armeabi-v7a";
                        } else if (abi.contains("arm64-v8a")) {
                            arch = "arm64-v8a";
                        } else {
                            arch = "armeabi";
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                    values.put("CPUArchitecture", TextUtils.isEmpty(arch) ? "armeabi" : arch);
                }

                // 存储应用版本号
                if (!values.containsKey("appVersion")) {
                    String  version = null;
                    String packageName = context.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
                            if (packInfo != null) {
                                version = packInfo.versionName;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The version may be null. getString then returns its default, so
                    // buildCommonInfo sends "".
                    values.put("appVersion", version);
                }

                // 生成TraceId
                if (!values.containsKey("traceId")) {
                    // The trace id is random and lives only in memory, so each process gets a new
                    // one.
                    String token = HashUtils.hash(DeviceUtils2.generateRandomId());
                    values.put("traceId", token.toLowerCase());
                }

                AppInfoStore readyStore = AppInfoStore.instance;
                synchronized (readyStore) {
                    synchronized (readyStore.values) {
                        // sdkReady is set only after every field above is stored, and initialized
                        // is set after that.
                        readyStore.values.put("sdkReady", Boolean.TRUE);
                    }
                }
                SdkInitializer.this.initialized = true;

                if (null != callback) {
                    callback.onResult(new RSResult<String>(200, "Init success", null));
                }
            }
        };

        // 获取google adid
        PrefsHelper prefsHelper = new PrefsHelper(context, "rs_sdk_config");
        String adId = prefsHelper.preferences.getString("ad_id", "");
        // A stored id that fails validation is deleted and treated as missing, which forces a
        // fresh fetch below.
        if (!TextUtils.isEmpty(adId) && !DeviceUtils2.isValidAdId(adId)) {
            prefsHelper.preferences.edit().remove("ad_id").commit();
            adId = null;
        }

        // The cached path needs both the flag and a non-empty id. It runs getAdIdCallBack
        // synchronously on the calling thread.
        if (prefsHelper.preferences.getBoolean("is_get_ad_id_called", false) && !TextUtils.isEmpty(adId)) {
            getAdIdCallBack.onResult(new RSResult<>(200, "Get adId success from shared preference cache", adId));
        } else {
            // The fetch path passes the result through AdIdFetcher, then mainHandler, then
            // AdIdCallback (which persists the id), then getAdIdCallBack.
            AdIdFetcher adIdFetcher = new AdIdFetcher(context, mainHandler, new AdIdCallback(this, getAdIdCallBack, prefsHelper));
            adIdFetcher.start();
        }
    }

    /**
     * Empty event fields become "无" for server and role values and "0" for the openid. Device
     * fields default to "", so a call made before init completes sends empty strings and zero
     * numbers.
     */
    public final CommonTrace.CommonInfo buildCommonInfo(TraceEvent traceEvent) {
        CommonTrace.CommonInfo.Builder commonInfoBuilder = CommonTrace.CommonInfo.newBuilder();
        commonInfoBuilder.setServerId(TextUtils.isEmpty(traceEvent.getServerId()) ? "无" : traceEvent.getServerId())
                .setServerName(TextUtils.isEmpty(traceEvent.getServerName()) ? "无" : traceEvent.getServerName())
                .setRoleId(TextUtils.isEmpty(traceEvent.getRoleId()) ? "无" : traceEvent.getRoleId())
                .setRoleName(TextUtils.isEmpty(traceEvent.getRoleName()) ? "无" : traceEvent.getRoleName())
                .setRoleLevel(traceEvent.getRoleLevel())
                .setLorverenOpenid(TextUtils.isEmpty(traceEvent.getLorverenOpenid()) ? "0" : traceEvent.getLorverenOpenid())
                .setDeviceId(AppInfoStore.instance.getString("deviceId", ""))
                .setDeviceBrand(AppInfoStore.instance.getString("deviceBrand", ""))
                .setDeviceModel(AppInfoStore.instance.getString("deviceModule", ""));

        AppInfoStore memoryStore = AppInfoStore.instance;
        long totalMemory;
        synchronized (memoryStore) {
            synchronized (memoryStore.values) {
                // Numbers stored as objects are read back through their string form and parsed.
                // For example, 4294967296 bytes becomes 4194304 after the division by 1024 below.
                totalMemory = memoryStore.values.get("totalMemory") == null
                        ? 0L : Long.valueOf(memoryStore.getString("totalMemory", "0"));
            }
        }

        AppInfoStore temperatureStore = AppInfoStore.instance;
        int batteryTemp;
        synchronized (temperatureStore) {
            synchronized (temperatureStore.values) {
                // The temperature is stored as an Integer by batteryReceiver and stays 0 until the
                // first battery broadcast arrives.
                batteryTemp = temperatureStore.values.get("batteryTemp") == null
                        ? 0 : Integer.valueOf(temperatureStore.getString("batteryTemp", "0"));
            }
        }

        commonInfoBuilder.setMemtotal(totalMemory / 1024) // 单位KB
                .setTemperature(batteryTemp)
                .setCpuArchitecture(AppInfoStore.instance.getString("CPUArchitecture", ""))
                .setOs(CommonTrace.OsType.ANDROID)
                .setOsVer(AppInfoStore.instance.getString("osVersion", ""))
                .setAppVer(AppInfoStore.instance.getString("appVersion", ""))
                .setPackageId(AppInfoStore.instance.getString("packageName", ""))
                .setTraceId(AppInfoStore.instance.getString("traceId", ""));
        return  commonInfoBuilder.build();
    }
}
