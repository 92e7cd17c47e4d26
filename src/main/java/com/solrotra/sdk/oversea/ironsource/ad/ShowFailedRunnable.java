/*
 * On the UI thread, shows the IronSource error message as a toast on the listener's activity, then
 * passes the error code and message to the rewarded listener if one is set. The toast appears even
 * when no listener is set.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import android.widget.Toast;

import com.ironsource.mediationsdk.logger.IronSourceError;

class ShowFailedRunnable implements Runnable {
    final RewardedVideoListener listener;
    final IronSourceError error;

    ShowFailedRunnable(RewardedVideoListener listener, IronSourceError ironSourceError) {
        this.listener = listener;
        this.error = ironSourceError;
    }

    @Override
    public void run() {
        listener.manager.showToast(listener.activity, error.getErrorMessage(), Toast.LENGTH_SHORT);

        if (listener.manager.rewardedVideoListener != null) {
            listener.manager.rewardedVideoListener.onAdShowFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }
}
