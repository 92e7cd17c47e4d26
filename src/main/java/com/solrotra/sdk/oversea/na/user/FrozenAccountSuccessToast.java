/*
 * FrozenAccountConfirmCallback posts this to the UI thread; it shows the server's message from a
 * successful thaw request as a short toast on the confirm listener's activity.
 */
package com.solrotra.sdk.oversea.na.user;

import android.widget.Toast;

import com.solrotra.sdk.oversea.na.api.LorverenResult;

class FrozenAccountSuccessToast implements Runnable {
    final FrozenAccountConfirmCallback confirmCallback;
    final LorverenResult result;

    FrozenAccountSuccessToast(final FrozenAccountConfirmCallback confirmCallback, final LorverenResult result) {
        this.confirmCallback = confirmCallback;
        this.result = result;
    }

    @Override
    public void run() {
Toast.makeText(confirmCallback.listener.activity, result.msg, Toast.LENGTH_SHORT).show();
    }
}
