/*
 * Routes activity results to handlers registered per request code, with at most one handler per
 * code in a map guarded by its own lock. Registration and lookup both synchronize on the map, but
 * the handler runs after the lock is released, so a slow or re-entrant handler does not block
 * other registrations. RequestCodeOffset gives each page a distinct code above a fixed base.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * RSICallbackManager 的默认实现：每个 requestCode 对应一个回调，后注册的替换先注册的
 */
public class RSCallbackManagerImpl implements RSICallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * A null callback returns early and leaves any existing entry for that code in place.
     */
    public void registerCallback(int requestCode, Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            callbacks.put(requestCode, callback);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (callbacks) {
            callback = callbacks.get(requestCode);
        }
        // False when nothing is registered for the code; otherwise whatever the handler reports.
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        /**
         * @return 是否处理了该结果
         */
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * SDK 内各页面使用的 requestCode，互不相同
     */
    public enum RequestCodeOffset {
        FBShare,
        LineLogin,
        LineShare,
        PICK_FILE,
        RSFloatWindow,
        RSLoginDialog,
        RSServiceCenter,
        ScanQRCode;

        // requestCode 起始值，需小于 65536
        private static final int REQUEST_CODE_BASE = 0x4c00;

        /**
         * Base plus ordinal, e.g. LineLogin has ordinal 1, so its code is 0x4c01; inserting or
         * reordering constants shifts every later code.
         */
        public int toRequestCode() {
            return REQUEST_CODE_BASE + ordinal();
        }
    }
}
