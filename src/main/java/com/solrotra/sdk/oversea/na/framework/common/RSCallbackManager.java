/*
 * Keeps one process-wide instance that wraps a manager built by RSICallbackManager.factory. It
 * passes onActivityResult straight to that manager and returns its boolean. Callbacks can be
 * registered only when the built manager is an RSCallbackManagerImpl.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * 主要用来处理不同渠道回调页面，只将生命周期的 onActivityResult 进行了回调通知
 */
public class RSCallbackManager {

    private static volatile RSCallbackManager instance;

    private final RSICallbackManager callbackManager;

    private RSCallbackManager() {
        callbackManager = RSICallbackManager.factory.create();
    }

    public static RSCallbackManager getInstance() {
        // Every call takes the class lock, so only the first caller builds the instance and all
        // later callers get that same one.
        synchronized (RSCallbackManager.class) {
            if (instance == null) {
                instance = new RSCallbackManager();
            }
            return instance;
        }
    }

    public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
        return this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 默认注册为 CallbackManagerImpl 实现
     */
    public void registerCallbackImpl (final int requestCode, final RSCallbackManagerImpl.Callback callback) {

        // Registration needs the concrete RSCallbackManagerImpl type; any other factory result
        // makes this throw.
        if (this.callbackManager instanceof RSCallbackManagerImpl) {
            ((RSCallbackManagerImpl) callbackManager).registerCallback(requestCode, callback);

        } else {
            throw new IllegalStateException("Unexpected CallbackManager, please use the provided Factory.");
        }
    }

}
