/*
 * Builds the string parameter maps sent with different kinds of tracking requests: runs, tokens,
 * auth, device info, role actions, errors, role reports and role tokens. Each static builder
 * starts a new map and fills it from device build info, the core SDK and user singletons, and the
 * caller's arguments. The five builders that take a Context also add the stored "ad_id" from the
 * "rs_sdk_config" preferences, but only when it is non-empty. Nothing is cached between calls, so
 * every map reflects the state at the moment of the call.
 */
package com.solrotra.sdk.oversea.na.track.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.HashMap;
import java.util.Random;

public class TrackParams {

    /**
     * 构建运行埋点所需参数
     *
     * @param context 上下文
     * @return 埋点所需参数
     */
    public static HashMap<String, String> buildRunParams(Context context, String action) {
        HashMap<String, String> params = new HashMap<>();

        params.put("device_brand", android.os.Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());

        String appId = LorverenSdkCore.getInstance().getAppID();
        long timestamp = System.currentTimeMillis();
        // run_id is the MD5 text of the app id, the current milliseconds and a random int joined
        // as one string. For example, app id "10", time 1234 and random -5 give the input
        // "101234-5". The random part may be negative and makes two calls in the same millisecond
        // unlikely to share an id, so each call gets a fresh run id.
        String runId = EncryptUtils.encryptMD5ToString(appId + timestamp + new Random().nextInt());
        params.put("run_id", runId);
        params.put("action", action);

        // The ad_id key is left out entirely when the stored value is empty or missing, rather
        // than sent as an empty string.
        String adId = new SPHelper(context, "rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    /**
     * 构建埋点所需令牌参数
     *
     * @param context 上下文
     * @return 埋点所需参数
     */
    public static HashMap<String, String> buildTokenParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_brand", android.os.Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        // When no account is signed in, access_token is sent as an empty string rather than being
        // left out.
        String access_token = (accountInfo == null ? "" : accountInfo.getAccess_token());
        params.put("access_token", access_token);

        String adId = new SPHelper(context, "rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    /**
     * 构建埋点所需令牌参数
     *
     * @param context 上下文
     * @return 埋点所需参数
     */
    public static HashMap<String, String> buildAuthParams(Context context) {
        // Produces the same keys and values as buildTokenParams.
        HashMap<String, String> params = new HashMap<>();
        params.put("device_brand", android.os.Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        String access_token = (accountInfo == null ? "" : accountInfo.getAccess_token());
        params.put("access_token", access_token);

        String adId = new SPHelper(context, "rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    /**
     * 获取设备基础信息，用于设备埋点
     * @param context 上下文
     * @return 设备基础信息参数
     */
    public static HashMap<String, String> buildDeviceParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        String packageName = AppUtils.getAppPackageName(context);
        params.put("package_name", packageName);

        // wpi and hpi carry the ScreenUtils width and height as decimal strings.
        int px = ScreenUtils.getScreenWidth(context);
        int py = ScreenUtils.getScreenHeight(context);
        params.put("wpi", String.valueOf(px));
        params.put("hpi", String.valueOf(py));
        params.put("device_brand", android.os.Build.BRAND);//手机品牌
        params.put("device_model", DeviceUtils.getModel());//手机型号
        // net is whatever toString() returns for the type object given by NetworkUtils.
        String network = NetworkUtils.getNetworkType(context).toString();
        params.put("net", network);
        String appDevice = SDKUtils.getAppDev(context);
        params.put("app_device", appDevice);
        params.put("os", "android");//操作系统，android / ios
        String osver = android.os.Build.VERSION.RELEASE;
        params.put("os_ver", osver);//操作系统版本
        String androidId = DeviceUtils.getAndroidID(context);
        params.put("android_id", androidId);

        String adId = new SPHelper(context, "rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    public static HashMap<String, String> buildRoleParams(Context context, String action, String roleInfoJson) {
        HashMap<String, String> params = new HashMap<>();
        // The role JSON passes through unchanged; it is neither parsed nor checked here.
        params.put("role_info", roleInfoJson);

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        // uinfo is an empty string when no account is signed in.
        String uinfo = (accountInfo == null ? "" : accountInfo.getUinfo());
        params.put("uinfo", uinfo);

        params.put("device_brand", android.os.Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("action", action);

        String adId = new SPHelper(context, "rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    /**
     * Takes no Context, so unlike the other builders it never adds ad_id.
     */
    public static HashMap<String, String> buildErrorParams(String action, String error_msg) {
        HashMap<String, String> params = new HashMap<>();

        params.put("device_brand", android.os.Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("error_msg", error_msg);
        params.put("action", action);
        return params;
    }

    /**
     * roleInfo must not be null, because its getters are called directly. This map has no device
     * brand, device model or ad_id.
     */
    public static HashMap<String, String> buildReportParams(Context context, RoleInfo roleInfo) {
        HashMap<String, String> params = new HashMap<>();
        // tm is read from the timestamp that LorverenSdkTrack holds, not from the system clock.
        params.put("tm", String.valueOf(LorverenSdkTrack.getInstance().getTimeStamp()));
        params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
        params.put("app_id", LorverenSdkCore.getInstance().getAppID());
        params.put("md_id", LorverenSdkCore.getInstance().getMDID());

        String time_zone = SDKUtils.getTimeZoneID();
        params.put("time_zone", time_zone);

        String device_id = SDKDeviceUtils.getSDKDeviceId(context);
        params.put("device_id", device_id);

        final String version = LorverenSdkCore.getInstance().getSDKVersion();
        params.put("sdk_ver", version);

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        // openid falls back to an empty string when either the account or its user detail is
        // missing.
        UserDetail userDetail = (accountInfo == null ? null : accountInfo.getUserDetail());
        String openid = (userDetail == null ? "" : userDetail.getUid());
        params.put("openid", openid);

        params.put("role_id", roleInfo.getRoleId());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("role_name", roleInfo.getRoleName());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        return params;
    }

    public static HashMap<String, String> buildRoleTokenParams(String uinfo, RoleInfo roleInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", String.valueOf(LorverenSdkTrack.getInstance().getTimeStamp()));
        // ar joins the getCCHID value, app id, uinfo and role level with "|". For example, "c1",
        // "a9", "u7" and "5" give "c1|a9|u7|5". A null part appears as the text "null", since %s
        // formats it that way.
        String ar = String.format("%s|%s|%s|%s", LorverenSdkCore.getInstance().getCCHID(),
                LorverenSdkCore.getInstance().getAppID(), uinfo, roleInfo.getRoleLevel());
        params.put("ar", ar);
        return params;
    }
}
