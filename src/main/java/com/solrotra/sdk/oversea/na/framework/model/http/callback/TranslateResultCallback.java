/*
 * Receives the parsed translation result; when delivered through HttpParamsUtils its translations
 * list is never null.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;

/**
 * 翻译结果回调，在主线程回调
 */
public abstract class TranslateResultCallback {

    public abstract void onSuccess(TranslateData data);

    public abstract void onFailure(Throwable exception);
}
