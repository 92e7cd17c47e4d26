/*
 * Dispatches activity results to registered handlers; the shared factory constant's create()
 * always builds a new RSCallbackManagerImpl, so each call yields an independent registry.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * 页面回调管理：把 onActivityResult 分发给按 requestCode 注册的回调
 */
public interface RSICallbackManager {

    Factory factory = new Factory();

    /**
     * @return 是否有已注册的回调处理了该结果
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public RSICallbackManager create() {
            return new RSCallbackManagerImpl();
        }
    }
}
