/*
 * Handles the confirm button of the switch-account dialog. It passes the activity, channel user id
 * and callback stored in the owning SwitchAccountTask to HkUserProvider.logoutAndSwitchAccount,
 * which logs out and opens the login screen in switch mode.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.content.DialogInterface;

/**
 * [设置退出登录提示框确认点击回调]
 */

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final SwitchAccountDialogTask dialogTask;

    ConfirmClickListener(SwitchAccountDialogTask task) {
        dialogTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 退出登录并弹出登录框
        dialogTask.task.provider.logoutAndSwitchAccount(dialogTask.task.activity, dialogTask.task.channelUserId, dialogTask.task.callback);
    }
}
