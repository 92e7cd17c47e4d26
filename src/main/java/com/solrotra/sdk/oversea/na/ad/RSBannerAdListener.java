/*
 * Reports a banner load's success, or its failure code and message.
 */
package com.solrotra.sdk.oversea.na.ad;

public interface RSBannerAdListener {
    void onAdLoaded(String adUnitId, String placementName);
    void onAdLoadFailed(String adUnitId, int resultCode, String message);
}
