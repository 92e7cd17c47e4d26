/*
 * Unlike the upload and download callbacks, onStart is abstract here, so every implementation must
 * supply all three methods.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * SDK 接口请求回调，三个方法都在主线程回调。
 * onSuccess 的 statusCode 为 HTTP 状态码，业务结果看 data.getCode()（200 为成功）。
 */
public abstract class ApiCallback {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, ResponseData data);

    public abstract void onFailure(Throwable exception);
}
