/*
 * onStart has an empty default, so subclasses need only handle the written file or the error.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import java.io.File;

/**
 * 文件下载回调，在主线程回调
 */
public abstract class DownloadCallback {

    public void onStart() {
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Throwable exception);
}
