/*
 * Retries a failed mobile area-code request. When the result is not 200 and the core still has no
 * area-code data, it schedules AreaCodeRetryTask on the main thread one minute later.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;

class AreaCodeRetryCallback implements LorverenCallback {
    final InitManager initManager;
    final int retryTime;
    final Context context;

    AreaCodeRetryCallback(InitManager initManager, int retryTime, Context context) {
this.        initManager = initManager;
        this.retryTime = retryTime;
        this.context = context;
    }

    @Override
    public void onResult(LorverenResult result) {
        //重新获取手机区号数据
        if (200 != result.code && LorverenSdkCore.getInstance().getMobileAreaCodeData() == null) {
            // The first request passes 0, so failures at 0 to 4 reschedule: at most five retries.
            if (retryTime < 5) {
                new Handler(Looper.getMainLooper()).postDelayed(new AreaCodeRetryTask(this), 60_000);
            }
        }
    }
}
