/*
 * Runs one delayed area-code retry by calling InitManager.requestMobileAreaCode with the stored
 * context and the attempt number plus one.
 */
package com.solrotra.sdk.oversea.na.core.init;

class AreaCodeRetryTask implements Runnable {
    final AreaCodeRetryCallback areaCodeRetryCallback;

    AreaCodeRetryTask(AreaCodeRetryCallback areaCodeRetryCallback) {
this.        areaCodeRetryCallback = areaCodeRetryCallback;
    }

    @Override
    public void run() {
        areaCodeRetryCallback.initManager.requestMobileAreaCode(areaCodeRetryCallback.context, areaCodeRetryCallback.retryTime + 1);
    }
}
