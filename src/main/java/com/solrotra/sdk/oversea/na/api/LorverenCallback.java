/*
 * Single-method callback through which SDK calls deliver a LorverenResult.
 */
package com.solrotra.sdk.oversea.na.api;

public interface LorverenCallback {

    void onResult(LorverenResult result);

}
