/*
 * Receives the result of the automatic guest registration login that HkUserProvider starts, and
 * decides what the caller's callback sees. On success it shows the floating ball, if that is
 * enabled, and forwards code, message and data unchanged. On a registration-limit or login error
 * it shows an alert whose confirm button is handled by GuestRegisterDialogClickListener. Any other
 * code reaches the caller as a login failure that keeps the original message and data.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;

/**
 * [设置游客登录回调]
 */

class GuestRegisterCallback implements LorverenCallback {

    final HkUserProvider provider;
    final LorverenCallback callback;
    final Activity activity;

    GuestRegisterCallback(HkUserProvider provider, LorverenCallback callback, Activity activity) {
        this.provider = provider;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onResult(LorverenResult result) {
        if (StatusCode.SDK_LOGIN_SUCCESS == result.code) {
            provider.showFlowBall();
            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_SUCCESS, result.msg,
                    result.data);
            return;
        }
        // For these two codes the caller's callback is not called here; the outcome is decided
        // only when the user confirms the alert.
        if (StatusCode.SDK_GUEST_REGISTER_LIMIT == result.code || StatusCode.SDK_LOGIN_ERROR == result.code) {
            // 弹出提示框
            AlertDialog dialog = new AlertDialog(activity);
            dialog.setMessage(result.msg);
            dialog.setPositiveButtonRes(R.string.lorveren_sdk_confirm, new GuestRegisterDialogClickListener(this, result));
            dialog.show();
            return;
        }
        LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, result.msg,
                result.data);
    }
}
