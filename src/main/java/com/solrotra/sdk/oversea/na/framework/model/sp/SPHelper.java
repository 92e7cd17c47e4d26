/*
 * Wraps one named SharedPreferences file opened in private mode, giving typed reads that fall back
 * to a default and single-key writes that are each saved with apply.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装，name 为偏好文件名（如 "rs_sdk_config"）。
 * new SPHelper(...) 与 SPHelper.newInstance(...) 读写的是同一个文件。
 */
public class SPHelper {

    private final SharedPreferences sp;

    public SPHelper(Context context, String name) {
        // Opens the file through the application context when there is one, otherwise through the
        // given context; the helper keeps no reference to either context.
        sp = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPHelper newInstance(Context context, String name) {
        return new SPHelper(context, name);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public String getString(String key) {
        // A missing key reads as the empty string rather than null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) {
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void put(String key, String value) {
        // Every put opens its own editor, so several puts are several separate commits; apply
        // returns before the write reaches disk.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
