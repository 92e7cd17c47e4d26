/*
 * Runs on the UI thread after an unfreeze request succeeds. It dismisses the frozen-account dialog
 * and reports SDK_UNFROZE_ACCOUNT_SUCCESS to the callback the retry listener was built with,
 * passing the server's message and data through unchanged.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;

class AccountFrozenRetrySuccessTask implements Runnable {
    final AccountFrozenRetryCallback retryCallback;
    final LorverenResult result;

    AccountFrozenRetrySuccessTask(final AccountFrozenRetryCallback retryCallback, final LorverenResult result) {
        this.retryCallback = retryCallback;
        this.result = result;
    }

    @Override
    public void run() {
        retryCallback.dialog.dismiss();
        LorverenCallback callback = retryCallback.retryListener.callback;
        LorverenResult.onResult(callback, StatusCode.SDK_UNFROZE_ACCOUNT_SUCCESS, result.msg, result.data);
    }
}
