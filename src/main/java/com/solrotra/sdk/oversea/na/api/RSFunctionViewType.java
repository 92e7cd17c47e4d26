package com.solrotra.sdk.oversea.na.api;

/**
 * 悬浮窗功能页面类型
 */
public enum RSFunctionViewType {
    // 账号页面
    RSFunctionTypeAccount,
    // 绑定手机页面
    RSFunctionTypeBindPhone,
    // 更多页面
    RSFunctionTypeMore
}
