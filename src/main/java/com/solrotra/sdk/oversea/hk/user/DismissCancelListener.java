package com.solrotra.sdk.oversea.hk.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.LorverenResult;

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
        // Back press or touching outside the dialog reports 2006, like the cancel button, so the
        // caller always gets a result.
        LorverenResult.onResult(dialogTask.task.callback, 2006,
                "User canceled", null);
    }
}
