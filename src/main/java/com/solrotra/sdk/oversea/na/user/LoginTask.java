/*
 * UserAccountManager.loginChannel posts this task to the UI thread. It starts the channel
 * component's own login with extInfo. LoginTaskCallback then routes the result, with the caller's
 * callback, to UserAccountManager.handleChannelResult.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;

class LoginTask implements Runnable {
    final UserAccountManager manager;
    final RSAbsUser user;
    final Activity activity;
    final String extInfo;
    final LorverenCallback callback;

    LoginTask(final UserAccountManager manager, final RSAbsUser user,
              final Activity activity, final String extInfo, final LorverenCallback callback) {
        this.manager = manager;
        this.user = user;
        this.activity = activity;
        this.extInfo = extInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        user.login(activity, extInfo, new LoginTaskCallback(this));
    }
}
