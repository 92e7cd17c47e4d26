package com.solrotra.sdk.oversea.na.ad;

/**
 * 奖励视频广告的监听器，由聚合平台的子类在 UI 线程回调
 */
public interface RSRewardedVideoAdListener {
    /**
     * 奖励回调
     *
     * @param placementName 广告位标识
     * @param rewardName    此次激励的奖励名称
     * @param rewardAmount  奖励数量
     */
    void onAdRewarded(String placementName, String rewardName, int rewardAmount);

    /**
     * 广告展示失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onAdShowFailed(int errorCode, String errorMsg);
}
