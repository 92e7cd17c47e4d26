/*
 * Receives the first language detection or the error; it has no start hook, unlike the API
 * callback.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;

/**
 * 语种检测回调，在主线程回调
 */
public abstract class DetectCallback {

    public abstract void onSuccess(DetectData data);

    public abstract void onFailure(Throwable exception);
}
