/*
 * Handles the cancel button of the switch-account confirmation dialog. It reports a switch-account
 * cancel status, with the message "User canceled" and no data, to the callback stored in the
 * SwitchAccountTask that the dialog task holds.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;

/**
 * [设置退出登录提示框取消点击回调]
 */

class CancelClickListener implements DialogInterface.OnClickListener {

    final SwitchAccountDialogTask dialogTask;

    CancelClickListener(SwitchAccountDialogTask task) {
        dialogTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LorverenResult.onResult(dialogTask.task.callback, StatusCode.SDK_SWITCH_ACCOUNT_CANCEL,
                "User canceled", null);
    }
}
