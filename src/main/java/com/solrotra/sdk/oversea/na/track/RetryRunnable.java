/*
 * Runs one device-collection retry for a failed DeviceCollectCallback: same url, attempt counter
 * incremented by one.
 */
package com.solrotra.sdk.oversea.na.track;

class RetryRunnable implements Runnable {
    final DeviceCollectCallback callback;

    RetryRunnable(DeviceCollectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.track.retryCollectDevice(callback.context, callback.times + 1, callback.url);
    }
}
