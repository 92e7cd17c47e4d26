/*
 * Holds process-wide values in one HashMap behind the static instance. SdkInitializer writes the
 * app config, device details and battery temperature into it, and buildCommonInfo reads them back
 * through their string form.
 */
package com.solrotra.sdk.gm.track;

import java.util.HashMap;
import java.util.Map;

// 临时存储app运行期间一些动态参数
public class AppInfoStore {
    public final Map<String, Object> values;
    public static AppInfoStore instance;

    static {
        instance = new AppInfoStore();
    }

    public AppInfoStore() {
        values = new HashMap<>();
    }

    public synchronized String getString(String key, String defValue) {
        synchronized (values) {
            Object val = values.get(key);
            return val == null ? defValue : String.valueOf(val);
        }
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        synchronized (values) {
            Object val = values.get(key);
            // The stored value's string form is parsed, so a Boolean true or the text "true" in
            // any letter case gives true, and a missing key gives defValue.
            return val == null ? defValue : Boolean.valueOf(getString(key, "false"));
        }
    }

    public synchronized void putString(String key, String value) {
        synchronized (values) {
            values.put(key, value);
        }
    }
}
