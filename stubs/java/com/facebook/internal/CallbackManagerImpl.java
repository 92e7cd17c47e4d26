/*
 * Stand-in for com.facebook.internal.CallbackManagerImpl (Facebook Android SDK core): the
 * CallbackManager made by CallbackManager.Factory. Facebook reserves the request codes
 * [0xface, 0xface + 100) for its own screens (RequestCodeOffset); Login is 0xface.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    private static final int REQUEST_CODE_OFFSET = 0xface;
    private static final int RESERVED_RANGE = 100;

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public synchronized void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /** Whether the code lies in the range Facebook reserves for its own screens. */
    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + RESERVED_RANGE;
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Only Login and Share exist here, unlike the SDK's enum, which has more offsets such as
     * Message and GameRequest. Because the codes come from ordinal(), any value added here must
     * keep the SDK's order for its request codes to match.
     */
    public enum RequestCodeOffset {
        Login,
        Share;

        public int toRequestCode() {
            return REQUEST_CODE_OFFSET + ordinal();
        }
    }
}
