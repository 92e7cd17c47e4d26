/*
 * Handles the response to the token request made by reportFirebaseToken. On HTTP 200 with body
 * code 200, it builds the upload parameters from the returned token, the SDK and device
 * identifiers, the role, and a JSON user object that carries the Firebase token, then posts them
 * with TokenUploadResultCallback. Every failure path logs the attempt number and calls
 * reportFirebaseToken with times + 1, which gives up after attempt 3. The fields are
 * package-visible because the result callback reads them to retry the same way.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Report Firebase token user callback
 */
class TokenUploadCallback extends ApiCallback {
    final LorverenSdkPush sdkPush;
    final Context context;
    final RoleInfo roleInfo;
    final String firebaseToken;
    final int times;

    TokenUploadCallback(final LorverenSdkPush sdkPush, final Context context, final RoleInfo roleInfo, final String firebaseToken, final int times) {
        this.sdkPush = sdkPush;
        this.context = context;
        this.roleInfo = roleInfo;
        this.firebaseToken = firebaseToken;
        this.times = times;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Throwable tr) {
        LogUtils.e(String.format("Upload firebase token failed in times %d: %s", times, tr.getMessage()));
        sdkPush.reportFirebaseToken(context, roleInfo, times + 1);
    }

    @Override
    public void onSuccess(int code, ResponseData responseData) {
        // Without a context nothing is sent and no retry happens.
        if (context == null) {
            return;
        }
        // Both the transport code and the code inside the response body must be 200.
        if (200 == code && 200 == responseData.getCode()) {
            // The token returned by the server goes in as "token"; the Firebase token is sent
            // separately inside uinfo.
            String data = responseData.getData();
            HashMap<String, String> params = new HashMap<>();
            params.put("token", data);
            params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
            params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
            params.put("app_id", LorverenSdkCore.getInstance().getAppID());
            params.put("md_id", LorverenSdkCore.getInstance().getMDID());
            params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
            params.put("time_zone", SDKUtils.getTimeZoneID());
            params.put("device_id", SDKDeviceUtils.getSDKDeviceId(context));
            // roleInfo is not null here, because reportFirebaseToken returns early when it is.
            params.put("role_id", roleInfo.getRoleId());
            params.put("server_id", roleInfo.getServerId());

            AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
            JSONObject jsonObject = null;
            try {

                if (accountInfo != null && accountInfo.getUserDetail() != null) {
                    // Starts from the account's user detail JSON, so its keys are kept and the
                    // Firebase token key is added or overwritten.
                    jsonObject = new JSONObject(accountInfo.getUserDetail().toString());
                } else {
                    jsonObject = new JSONObject();
                }
                jsonObject.put("token", firebaseToken);
            } catch (Exception e) {
                LogUtils.e(String.format("Upload firebase token failed in times %d: %s", times, e.getMessage()));
                // A JSON error counts as a failed attempt and starts the chain again with the next
                // attempt number.
                sdkPush.reportFirebaseToken(context, roleInfo, times + 1);
                return;
            }
            params.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            // Hands on this callback so the result handler can retry with the same context, role,
            // token and count.
            ApiRequester.getInstance().request(ApiUrl.API_REPORT_FIREBASE_TOKEN, params, new TokenUploadResultCallback(this));
        } else {
            LogUtils.e(String.format("Upload firebase token failed in times %d: %s", times, responseData.toString()));
            sdkPush.reportFirebaseToken(context, roleInfo, times + 1);
        }
    }
}
