/*
 * Sets up the IronSource channel when its CORE component is initialized. The adapter loader
 * singleton is initialized with the game activity first. Only after that is a new RSIronSourceAd
 * initialized with the same activity, so the ad setup always runs after the adapters are loaded.
 */
package com.solrotra.sdk.oversea.ironsource.core;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.ironsource.ad.RSIronSourceAd;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

/**
 * LorverenSdkCore 的 IronSource 实现（channel IRONSOURCE 的 CORE 组件）。
 * 由 InitManager 初始化 CORE 组件时调用：先加载各广告网络适配器（设置 IronSource metadata），
 * 再初始化 LevelPlay，metadata 必须在 LevelPlay 初始化之前设置。
 */
public class RSIronSourceCore extends RSAbsCore {

    @Override
    public void init(Activity activity, String appKey, LorverenCallback callback) {
        LogUtils.d("IronSource core initialize...........");
        IronSourceAdapterLoader.getInstance().init(activity);
        // 广告状态由进程内唯一的 IronSourceManager 保存，所以 AD 组件实例拿到的是同一份状态
        new RSIronSourceAd().init(activity);
    }

    @Override
    public void dispose() {

    }
}
