/*
 * Receives IronSource rewarded-video events for the manager that created it, using the activity
 * saved at init. Close and click events are only tracked, and availability and open events are
 * ignored. Rewards and show failures are posted to the UI thread as runnables that call the app's
 * RSRewardedVideoAdListener through the manager.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

class RewardedVideoListener implements LevelPlayRewardedVideoListener {
    final IronSourceManager manager;
    final Activity activity;

    RewardedVideoListener(IronSourceManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
    }

    @Override
    public void onAdUnavailable() {
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        InternalAPI.eventTracking("click_videoad_close", null);
    }

    @Override
    public void onAdRewarded(final Placement placement, AdInfo adInfo) {
        // Tracking fires before the null check, so a reward without a placement is still counted
        // but never reported to the app.
        InternalAPI.eventTracking("show_videoad_finish", null);

        if (placement == null) {
            return;
        }

        InternalAPI.runOnUIThread(new RewardRunnable(this, placement));
    }

    @Override
    public void onAdShowFailed(final IronSourceError ironSourceError, AdInfo adInfo) {
        // The runnable toasts the error on the saved activity and then notifies the app listener.
        InternalAPI.runOnUIThread(new ShowFailedRunnable(this, ironSourceError));
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        InternalAPI.eventTracking("click_videoad_get", null);
    }
}
