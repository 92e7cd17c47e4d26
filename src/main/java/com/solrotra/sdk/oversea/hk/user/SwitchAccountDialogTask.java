/*
 * Builds and shows the switch-account confirmation dialog for a SwitchAccountTask. That task holds
 * the activity, channel user id and callback that every listener reads. Visitors see a
 * guest-specific warning, and other users see a sign-out question. Confirm goes to
 * ConfirmClickListener, the cancel button to CancelClickListener, and cancelling the dialog to
 * DismissCancelListener. Both cancel routes report SDK_SWITCH_ACCOUNT_CANCEL.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.app.Dialog;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * [SwitchAccountDialogTask创建切换账号提示框并处理回调]
 */

class SwitchAccountDialogTask implements Runnable {

    final SwitchAccountTask task;

    SwitchAccountDialogTask(SwitchAccountTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Dialog dialog = new AlertDialog(task.activity)
                .setTitleRes(R.string.lorveren_sdk_prompt)
                .setMessageRes(LorverenSdkUser.getInstance().isVisitor() ? R.string.lorveren_sdk_guest_switch_account_tips :
                        R.string.lorveren_sdk_ask_confirm_sign_out)
                .setPositiveButtonRes(R.string.lorveren_sdk_confirm, new ConfirmClickListener(this))
                .setNegativeButtonRes(R.string.lorveren_sdk_cancel, new CancelClickListener(this));
        // Without this listener, closing the dialog without a button would leave the caller with
        // no result.
        dialog.setOnCancelListener(new DismissCancelListener(this));
        dialog.show();
    }

}
