/*
 * Runs on the UI thread after a reward and passes the placement name, reward name and amount to
 * the manager's rewarded listener. The listener is read at run time, so one set or cleared after
 * posting is the one used.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import com.ironsource.mediationsdk.model.Placement;

class RewardRunnable implements Runnable {
    final RewardedVideoListener listener;
    final Placement placement;

    RewardRunnable(RewardedVideoListener listener, Placement placement) {
        this.listener = listener;
        this.placement = placement;
    }

    @Override
    public void run() {
        if (listener.manager.rewardedVideoListener != null) {
            listener.manager.rewardedVideoListener.onAdRewarded(placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());
        }
    }
}
