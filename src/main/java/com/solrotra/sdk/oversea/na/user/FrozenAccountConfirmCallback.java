/*
 * Receives the reply to the thaw request sent when the user confirms the dialog that
 * handleFrozenAccount shows. On code 200 it dismisses the dialog and toasts the server message. It
 * then either repeats a silent login with the original extra parameters or, for other login types,
 * reports SDK_UNFROZE_ACCOUNT_SUCCESS. On any other code it only toasts the message and leaves the
 * dialog open, so the user can press confirm again.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.DialogInterface;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import java.util.HashMap;

class FrozenAccountConfirmCallback implements LorverenCallback {
    final FrozenAccountConfirmListener listener;
    final DialogInterface dialog;

    FrozenAccountConfirmCallback(final FrozenAccountConfirmListener listener, final DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onResult(final LorverenResult result) {
        if (200 == result.code) {
            dialog.dismiss();

            InternalAPI.runOnUIThread(new FrozenAccountSuccessToast(this, result));

            if (SDKConstants.LOGIN_TYPE_SILENT == listener.loginType) {
                // extra_params is the HashMap that the login methods put into their bundle; when
                // it is absent, the silent login runs with null extra parameters.
                @SuppressWarnings("unchecked") HashMap<String, String> paramMap = null;
                if (listener.extraData != null && listener.extraData.containsKey("extra_params")) {
                    paramMap = (HashMap<String, String>)listener.extraData.getSerializable("extra_params");
                }
                // Passing a retry count of 2 means that if this silent login fails again and
                // isAutoLogin is set, retryLogin can repeat it up to two more times.
                listener.manager.silentLogin(listener.activity, listener.isLoginFlow, 2,
                        paramMap, listener.isAutoLogin, listener.callback);
            } else {
                // Other logins cannot be repeated from here; the caller is told the account is
                // thawed so the user can sign in again.
                LorverenResult.onResult(listener.callback, StatusCode.SDK_UNFROZE_ACCOUNT_SUCCESS, result.msg, result.data);
            }
        } else {
            InternalAPI.runOnUIThread(new FrozenAccountFailureToast(this, result));
        }
    }
}
