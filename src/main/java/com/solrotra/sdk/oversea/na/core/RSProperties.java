/*
 * Process-wide singleton map of SDK settings, stored as boxed values and read through typed
 * getters that return the caller's default when a key is absent. saveProperties writes the whole
 * map as one JSON string through SPHelper under "rs_sdk_config", and loadProperties merges that
 * JSON back into the map. Each accessor holds both the instance lock and the map lock; Java locks
 * are reentrant, so getters that call getString do not deadlock.
 */
package com.solrotra.sdk.oversea.na.core;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 属性。用于保存 SDK 级键值对属性，方便全局访问。<br/>
 */
public class RSProperties {

    /** 用户信息是否保存到外部存储器的标识 */
    public static final String SAVE_USER_INFO_TO_SDCARD = "saveUserInfoToSDCard";

    /** sdk 已初始化完成，可以使用 */
    private static final String SDK_READY_KEY = "sdkReady";

    private static final String SAVED_PROPERTIES_KEY = "savedProperties";

    private static volatile RSProperties instance;

    public static RSProperties getInstance() {
        synchronized (RSProperties.class) {
            if (instance == null) {
                instance = new RSProperties();
            }
            return instance;
        }
    }

    private final Map<String, Object> properties;

    private boolean propertiesLoaded = false;

    private RSProperties() {
        properties = new HashMap<>(0);
    }

    /**
     * Converts through the stored value's text, so only "true" in any case gives true; a stored
     * "yes" gives false.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        synchronized (properties) {
            if (properties.get(key) != null) {
                defaultValue = Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
            }
            return defaultValue;
        }
    }

    /**
     * A stored "12" gives 12, but text that is not an int, such as "1.5" or 5000000000, makes
     * parseInt throw NumberFormatException.
     */
    public synchronized int getInt(String key, int defaultValue) {
        synchronized (properties) {
            if (properties.get(key) != null) {
                defaultValue = Integer.parseInt(getString(key, String.valueOf(defaultValue)));
            }
            return defaultValue;
        }
    }

    public synchronized long getLong(String key, long defaultValue) {
        synchronized (properties) {
            if (properties.get(key) != null) {
                defaultValue = Long.parseLong(getString(key, String.valueOf(defaultValue)));
            }
            return defaultValue;
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        synchronized (properties) {
            Object value = properties.get(key);
            if (value != null) {
                // Any non-null value, whatever its type, is returned as its String.valueOf text.
                defaultValue = String.valueOf(value);
            }
            return defaultValue;
        }
    }

    public synchronized void set(String key, boolean value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public synchronized void set(String key, int value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public synchronized void set(String key, long value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    /**
     * Storing null makes every getter return the default for this key, since the map then yields
     * null.
     */
    public synchronized void set(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    /**
     * SDK 是否初始化完毕
     */
    public synchronized boolean isReady() {
        synchronized (properties) {
            return getBoolean(SDK_READY_KEY, false);
        }
    }

    public synchronized void setReady(boolean isReady) {
        // This also marks properties as loaded, so after setReady(true) loadProperties returns
        // without reading, and setReady(false) allows a later load.
        this.propertiesLoaded = isReady;
        synchronized (properties) {
            properties.put(SDK_READY_KEY, isReady);
        }
    }

    public void loadProperties(Context context) {
        if (propertiesLoaded) {
            return;
        }
        SPHelper spHelper = SPHelper.newInstance(context, "rs_sdk_config");
        String jsonStr = spHelper.getString(SAVED_PROPERTIES_KEY, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtils.d("Loading properties...");
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        // JSON numbers arrive as Integer, Long or Double objects, and the getters
                        // read them back through their text form.
                        properties.put(key, jsonObject.opt(key));
                    }
                }
                // Set only after a successful parse; an empty or unparsable stored string leaves
                // it false, so the next call tries again.
                propertiesLoaded = true;
            } catch (JSONException e) {
                LogUtils.e("Failed to load properties!\n" + e.getLocalizedMessage());
            }
        }
    }

    public void saveProperties(Context context) {
        SPHelper spHelper = SPHelper.newInstance(context, "rs_sdk_config");
        synchronized (properties) {
            // The map lock keeps writers out while the JSON text is built.
            spHelper.put(SAVED_PROPERTIES_KEY, new JSONObject(properties).toString());
        }
    }
}
