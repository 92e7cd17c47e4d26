/*
 * Receives the raw response text with its HTTP status; non-2xx replies still arrive through
 * onSuccess, not onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

/**
 * 返回原始文本的请求回调（网络检测），在主线程回调。onSuccess 的 statusCode 为 HTTP 状态码。
 */
public abstract class StringCallback {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, String data);

    public abstract void onFailure(Throwable exception);
}
