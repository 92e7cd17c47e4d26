/*
 * Plugs Google Play services into the SDK core: initialisation starts billing, disposal releases
 * the billing and user modules, and availability comes from GoogleApiAvailability. The in-app
 * review runs as two chained asynchronous steps on the main activity that InternalAPI supplies: a
 * ReviewInfo request, then a launch that needs that ReviewInfo. However either step ends, the
 * callback receives the same code 9003, so only the message tells the outcomes apart.
 */
package com.solrotra.sdk.oversea.google.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.google.pay.RSGGPay;
import com.solrotra.sdk.oversea.google.user.RSGGUser;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class RSGGCore extends RSAbsCore {

    /**
     * The game key is not used here; the callback is handed straight to RSGGPay.initPay.
     */
    @Override
    public void init(Activity activity, String gameKey, LorverenCallback callback) {
        //初始化google pay
        new RSGGPay().initPay(activity, callback);
    }

    @Override
    public void getGoogleAdvertisingID(Context context, final LorverenCallback callback) {
    }

    @Override
    public void showGoogleReviewFlow(final LorverenCallback callback) {
        final Activity activity = InternalAPI.getMainActivity();
        // The review manager needs an Activity to show its UI, so without a main activity the
        // request stops here and reports back at once.
        if (activity == null) {
            LogUtils.e("Show google play review flow error: sdk not init!");
            LorverenResult.onResult(callback, 9003, "SDK Not init", null);
            return;
        }
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        // requestReviewFlow returns at once; the listener runs when Play answers, and only a
        // successful answer yields the ReviewInfo that launchReviewFlow needs.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Success means only that the flow ended, not that a review was
                            // written; the callback gets the same code as in both failure
                            // branches.
                            if (task.isSuccessful()) {
                                // The flow has finished.
                                LogUtils.d("Show google play review flow finished");
                                LorverenResult.onResult(callback, 9003, "Show google play review flow finished", null);
                            } else {
                                Exception exception = task.getException();
                                LogUtils.e("Show google play review flow error: " + exception);
                                LorverenResult.onResult(callback, 9003, "Show google play review flow error: " + exception, null);
                            }
                        }
                    });
                } else {
                    Exception exception = task.getException();
                    LogUtils.e("Show google play review flow error: " + exception);
                    LorverenResult.onResult(callback, 9003, "Show google play review flow error: " + exception, null);
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Fresh wrapper objects are enough for disposal because each one forwards to its
        // getInstance() target rather than holding state of its own.
        new RSGGPay().dispose();
        new RSGGUser().dispose();

    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        // A null context is answered with false instead of being passed to GoogleApiAvailability.
        if (context == null) {
            return false;
        }
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as services missing or needing an update, counts as
        // unavailable.
        return isAvailable == ConnectionResult.SUCCESS;
    }
}
