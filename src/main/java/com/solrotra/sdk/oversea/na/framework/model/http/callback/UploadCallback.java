/*
 * onStart is optional with an empty default; onSuccess carries the HTTP status together with the
 * parsed response envelope.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * 文件上传回调，在主线程回调
 */
public abstract class UploadCallback {

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, ResponseData data);

    public abstract void onFailure(Throwable exception);
}
