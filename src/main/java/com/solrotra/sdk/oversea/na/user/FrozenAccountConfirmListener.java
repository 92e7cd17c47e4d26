/*
 * Handles the confirm button of the dialog built in UserAccountManager.handleFrozenAccount. It
 * keeps everything needed to resume the interrupted login: the login type, the extra-data bundle,
 * the flow and auto flags, and the caller's callback. FrozenAccountConfirmCallback uses these to
 * restart a silent login after the thaw succeeds.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

class FrozenAccountConfirmListener implements DialogInterface.OnClickListener {
    final UserAccountManager manager;
    final Activity activity;
    final int loginType;
    final Bundle extraData;
    final boolean isLoginFlow;
    final boolean isAutoLogin;
    final LorverenCallback callback;

    FrozenAccountConfirmListener(final UserAccountManager manager, final Activity activity,
                                 final int loginType, final Bundle extraData, final boolean isLoginFlow,
                                 final boolean isAutoLogin, final LorverenCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.loginType = loginType;
        this.extraData = extraData;
        this.isLoginFlow = isLoginFlow;
        this.isAutoLogin = isAutoLogin;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Each tap sends a new thaw request. There is no in-flight flag here as there is in
        // AccountFrozenRetryListener, so repeated taps send repeated requests.
        UserApiUtils.thawUser(activity, new FrozenAccountConfirmCallback(this, dialog));
    }
}
