/*
 * Forwards the channel's switch-account result from SwitchAccountTask to
 * UserAccountManager.handleChannelResult, with the task's activity and the caller's callback.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;

class SwitchAccountTaskCallback implements LorverenCallback {
    final SwitchAccountTask switchTask;

    SwitchAccountTaskCallback(final SwitchAccountTask switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public void onResult(LorverenResult result) {
        switchTask.manager.handleChannelResult(switchTask.activity, result, switchTask.callback);
    }
}
