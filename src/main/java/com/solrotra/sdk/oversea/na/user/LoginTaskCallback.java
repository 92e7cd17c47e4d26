/*
 * Forwards a channel login result from LoginTask to UserAccountManager.handleChannelResult, with
 * the activity and caller callback the task captured.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;

class LoginTaskCallback implements LorverenCallback {
    final LoginTask loginTask;

    LoginTaskCallback(final LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onResult(LorverenResult result) {
        loginTask.manager.handleChannelResult(loginTask.activity, result, loginTask.callback);
    }
}
