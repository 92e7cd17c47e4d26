/*
 * Carries the arguments of HkUserProvider.switchAccount and runs on the UI thread. If a user is
 * logged in, it posts SwitchAccountDialogTask to ask for confirmation first. Otherwise it opens
 * the login screen straight away with TYPE_SECONDARY. The dialog and its listeners read these
 * fields through SwitchAccountDialogTask.task.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * [SwitchAccountTask切换账号任务]
 */

class SwitchAccountTask implements Runnable {

    final HkUserProvider provider;
    final Activity activity;
    final String channelUserId;
    final LorverenCallback callback;

    SwitchAccountTask(HkUserProvider provider, Activity activity, String channelUserId, LorverenCallback callback) {
        this.provider = provider;
        this.activity = activity;
        this.channelUserId = channelUserId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 如果已登录则弹提示框
        if (LorverenSdkUser.getInstance().hadLogin()) {
            // On confirm, logoutAndSwitchAccount runs later from the dialog's listener. Here only
            // the prompt is shown.
            LorverenSdkCore.getInstance().runOnUIThread(new SwitchAccountDialogTask(this));
        } else {
            // 弹出登录界面
            provider.startLoginActivity(activity, RSLoginActivity.TYPE_SECONDARY, callback);
        }
    }
}
