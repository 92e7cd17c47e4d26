/*
 * Handles the confirm button on the alert raised by GuestRegisterCallback, using the result that
 * caused the alert. When guest registration hit its limit, it opens the primary login screen and
 * passes on the original callback. For a login error it instead sends a login failure through
 * InternalAPI.globalCallback, not through the caller's callback.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

/**
 * [游客登录提示框确认点击回调]
 */

class GuestRegisterDialogClickListener implements DialogInterface.OnClickListener {

    final GuestRegisterCallback outer;
    final LorverenResult result;

    GuestRegisterDialogClickListener(GuestRegisterCallback outer, LorverenResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only SDK_GUEST_REGISTER_LIMIT and SDK_LOGIN_ERROR reach this listener, so the else
        // branch covers the login-error case.
        if (StatusCode.SDK_GUEST_REGISTER_LIMIT == result.code) {
            outer.provider.startLoginActivity(outer.activity, RSLoginActivity.TYPE_PRIMARY, outer.callback);
        } else {
            InternalAPI.globalCallback(StatusCode.SDK_LOGIN_FAIL, result.msg, result.data);
        }
    }

}
