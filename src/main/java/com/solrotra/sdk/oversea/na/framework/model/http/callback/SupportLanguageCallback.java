/*
 * Receives the languages response body unparsed, or the error that stopped it.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

/**
 * 支持语种列表回调，返回接口原始 JSON，在主线程回调
 */
public abstract class SupportLanguageCallback {

    public abstract void onSuccess(String result);

    public abstract void onFailure(Throwable exception);
}
