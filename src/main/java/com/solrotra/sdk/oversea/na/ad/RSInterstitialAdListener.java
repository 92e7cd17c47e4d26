package com.solrotra.sdk.oversea.na.ad;

/**
 * 插屏广告的监听器。聚合平台只保存它，目前没有回调方法被调用。
 */
public interface RSInterstitialAdListener {
}
