/*
 * Handles the confirm button of the dialog that UserAccountManager.handleAccountFrozen shows. It
 * sends an unfreeze request using the uinfo taken from the failed login, and keeps the caller's
 * callback for the tasks that report the outcome.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

class AccountFrozenRetryListener implements DialogInterface.OnClickListener {
    final UserAccountManager manager;
    final Activity activity;
    final String paramUinfo;
    final LorverenResult result;
    final LorverenCallback callback;
    boolean retrying;

    AccountFrozenRetryListener(final UserAccountManager manager, final Activity activity,
                               final String paramUinfo, final LorverenResult result, final LorverenCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.paramUinfo = paramUinfo;
        this.result = result;
        this.callback = callback;

        retrying = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Taps made while a request is outstanding are ignored. The flag is cleared only in
        // AccountFrozenRetryCallback.onResult, so if the request never answers, the button stays
        // inert.
        if (retrying) {
            // a request is already running
            return;
        }

        retrying = true;
        // The third argument is 2 when the failed login had code 5609, and 1 otherwise;
        // handleAccountFrozen is reached only for 5608 and 5609.
        UserApiUtils.unfreezeAccount(activity, paramUinfo,
                result.code == 5609 ? 2 : 1,
                new AccountFrozenRetryCallback(this, dialog));
    }
}
