/*
 * Handles the reply to an unfreeze request started by AccountFrozenRetryListener. It first clears
 * that listener's retrying flag so the dialog button works again. It then posts a success or
 * failure task to the UI thread, which dismisses the dialog and notifies the login caller.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

class AccountFrozenRetryCallback implements LorverenCallback {
    final AccountFrozenRetryListener retryListener;
    final DialogInterface dialog;

    AccountFrozenRetryCallback(final AccountFrozenRetryListener retryListener, final DialogInterface dialog) {
        this.retryListener = retryListener;
        this.dialog = dialog;
    }

    @Override
    public void onResult(final LorverenResult result) {
        retryListener.retrying = false;

        if (200 == result.code) {
            InternalAPI.runOnUIThread(new AccountFrozenRetrySuccessTask(this, result));
        } else {
            InternalAPI.runOnUIThread(new AccountFrozenRetryFailureTask(this, result));
        }
    }
}
