/*
 * Reports a switch-account cancel to the task's callback when the switch-account dialog is
 * cancelled without a button press, such as by the back key. The caller gets the same result as
 * from the cancel button.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;

/**
 * [设置退出登录提示框取消回调]
 */

class DismissCancelListener implements DialogInterface.OnCancelListener {

    final SwitchAccountDialogTask dialogTask;

    DismissCancelListener(SwitchAccountDialogTask task) {
        dialogTask = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LorverenResult.onResult(dialogTask.task.callback, StatusCode.SDK_SWITCH_ACCOUNT_CANCEL,
                "User canceled", null);
    }
}
