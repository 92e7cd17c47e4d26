/*
 * Returns one device identifier for the SDK: an advertising ID read from the rs_sdk_config
 * preferences if CommonUtil accepts it, else the Android ID, else a random UUID that is stored in
 * those same preferences so it survives restarts.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.util.UUID;

/**
 * SDK 设备标识
 */
public class SDKDeviceUtils {

    private static final String SP_NAME = "rs_sdk_config";
    private static final String KEY_DEVICE_ID = "sdk_device_id";

    /**
     * SDK 设备 ID：有效的广告 ID 优先，其次 Android ID，都没有时使用首次生成并保存的 UUID
     */
    public static String getSDKDeviceId(Context context) {
        SPHelper sp = new SPHelper(context, SP_NAME);
        String adId = sp.getString("ad_id", "");
        if (CommonUtil.isValidAdId(adId)) {
            return adId;
        }
        String androidId = DeviceUtils.getAndroidID(context);
        // An empty Android ID is rejected, and so is this one fixed value; either case falls
        // through to the stored UUID.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        String deviceId = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // The UUID is saved on first use, so later calls return the same value until the prefs
            // are cleared. An ad ID or Android ID that becomes usable later still wins, because
            // neither of those is stored here.
            sp.put(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
