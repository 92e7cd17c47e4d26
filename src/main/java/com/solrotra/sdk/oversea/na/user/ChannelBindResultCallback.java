/*
 * Turns the result of the channel login started by UserAccountManager.bindThirdParty into a bind
 * request. On login success, the channel's JSON data is parsed into a Map, copied into a Bundle of
 * strings and posted to the UI thread as a ChannelBindBundleTask, which performs the actual bind.
 * A cancel becomes SDK_ACCOUNT_BIND_CANCEL with the localized lorveren_sdk_user_canceled text. Any
 * other code, or data Gson cannot parse, becomes SDK_ACCOUNT_BIND_FAILED with the SDK's common
 * error message.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.util.Map;
import java.util.Set;

class ChannelBindResultCallback implements LorverenCallback {
    final UserAccountManager manager;
    final Activity activity;
    /**
     * This is an SDK bind type constant forwarded to bindAccount, not the channel id.
     */
    final int bindType;
    final LorverenCallback callback;

    ChannelBindResultCallback(final UserAccountManager manager, final Activity activity, final int bindType,
            final LorverenCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.bindType = bindType;
        this.callback = callback;
    }

    @Override
    public void onResult(LorverenResult result) {
        if (result.code == StatusCode.SDK_LOGIN_SUCCESS) {
            try {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new ChannelBindParamsToken(this).getType();
                Map map = gson.fromJson(result.data, type);
                Bundle bundle = new Bundle();
                // The channel data must be a flat JSON object of string values, because each value
                // is read as a String when it is copied into the Bundle.
                for (Map.Entry<String, String> entry : (Set<Map.Entry>)map.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }

                // The bind itself starts later on the UI thread. This method returns before it
                // begins, so the caller hears the bind outcome only through callback.
                LorverenSdkCore.getInstance().runOnUIThread(new ChannelBindBundleTask(this, bundle));
            } catch (JsonSyntaxException e) {
                LorverenResult.onResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED,
                        LorverenSdkCore.getInstance().getCommonErrorMsg(activity), null);
            }
        } else if (result.code == StatusCode.SDK_LOGIN_CANCEL) {
            LorverenResult.onResult(callback, StatusCode.SDK_ACCOUNT_BIND_CANCEL,
                    ResourcesUtils.getString("lorveren_sdk_user_canceled", activity), null);
        } else {
            LorverenResult.onResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED,
                    LorverenSdkCore.getInstance().getCommonErrorMsg(activity), null);
        }
    }
}
