/*
 * Handles the reply to a device-info request sent by LorverenSdkTrack.retryCollectDevice, carrying
 * the attempt counter and target url so that a failure can schedule the next attempt; success is
 * only logged.
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

class DeviceCollectCallback extends ApiCallback {
    final LorverenSdkTrack track;
    final int times;
    final Context context;
    final String url;

    DeviceCollectCallback(LorverenSdkTrack track, int times, Context context, String url) {
        this.track = track;
        this.times = times;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Throwable e) {
        // With times starting at 0, attempts 0, 1 and 2 go to the same url 3000 ms apart via
        // mainHandler. After the third failure the chain starts over at API_DEVICE_COLLECT2 with
        // times 0, unless the failing url already contains "slave2".
        if (times < 2) {
            this.track.mainHandler.postDelayed(new RetryRunnable(this), 3000);
        } else if (!this.url.contains("slave2")) {
            this.track.retryCollectDevice(context, 0, ApiUrl.API_DEVICE_COLLECT2);
        }
        LogUtils.d("LorverenSdkTrack : " + "collect device msg onFailure -> " + e.toString());
    }

    @Override
    public void onSuccess(int statusCode, ResponseData responseData) {
        LogUtils.d("LorverenSdkTrack : " + "collect device msg onLoginSuccess -> " + responseData.toString());
    }
}
