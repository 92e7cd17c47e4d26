/*
 * Reads the ANDROID_ID setting and the Build model name, returning "" instead of null.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息相关工具
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 获取 ANDROID_ID,获取失败返回空字符串
     */
    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null setting, or any exception, gives "", so callers never see null.
            return id == null ? "" : id;
        } catch (Exception e) {
            LogUtils.e("getAndroidID failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取设备型号,如 "Pixel 7"
     */
    public static String getModel() {
        String model = Build.MODEL;
        // Surrounding whitespace is trimmed from the model name.
        return model == null ? "" : model.trim();
    }
}
