/*
 * Groups static helpers for device identity, connectivity and byte handling. Besides them it holds
 * one piece of shared state, the OkHttpClient used for reports. That client stays null until
 * setClient runs, so readers have to allow for null. The private constructor keeps the class from
 * being instantiated.
 */
package com.solrotra.sdk.gm.track.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * 设备与网络相关的工具方法，也持有监控事件上报共用的 OkHttpClient
 */
public class DeviceUtils2 {

    /** 上报共用的 HTTP 客户端，由 EventHttpSender 创建时设置 */
    public static OkHttpClient client;

    /**
     * Matches the 8-4-4-4-12 hex layout of a UUID in either letter case. The anchors reject any
     * extra text, e.g. a valid UUID followed by a space fails.
     */
    private static final Pattern AD_ID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    /** 用户关闭广告追踪后系统返回的全零广告ID */
    private static final String ZERO_AD_ID = "00000000-0000-0000-0000-000000000000";

    private DeviceUtils2() {
    }

    /**
     * Replaces the client for all later reports; passing null clears it.
     */
    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * 拼接两个字节数组：a 在前，b 在后
     */
    public static byte[] combine(byte[] a, byte[] b) {
        // For example, {1,2} and {3} give {1,2,3}. A null array throws NullPointerException.
        // Lengths are added as ints, so a total past Integer.MAX_VALUE becomes a negative size and
        // the allocation fails.
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * A valid Google advertising id is a UUID that is not the all-zero id returned when the user
     * limits ad tracking; empty or null is invalid.
     */
    public static boolean isValidAdId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        // The zero id matches the pattern too, so it needs this separate comparison.
        return AD_ID_PATTERN.matcher(adId).matches() && !ZERO_AD_ID.equals(adId);
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            // Any failure, such as a missing network-state permission, is printed and answered as
            // not connected.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Uses the older NetworkInfo API. Connected means the active network can carry traffic
            // now; no request is made to test it.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Gives the same answer as isNetworkConnected under a second name.
        return isNetworkConnected(context);
    }

    /**
     * 厂商名去掉空白并首字母大写，例如 "samsung" -> "Samsung"
     */
    public static String formatDeviceName(String manufacturer) {
        if (TextUtils.isEmpty(manufacturer)) {
            return "";
        }
        // Removes all whitespace, not just at the ends, so "foo bar" becomes "Foobar". Only the
        // first character is uppercased, using the root locale so the result does not depend on
        // the device language.
        String name = manufacturer.trim().replaceAll("\\s+", "");
        if (name.isEmpty()) {
            return "";
        }
        return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }

    /**
     * Reads the IMEI when READ_PHONE_STATE is granted and the system allows it (not on Android 10+
     * for normal apps). With onlyImei false, a missing IMEI falls back to the ANDROID_ID, so the
     * result can seed a device id; with onlyImei true the result is the IMEI or "".
     */
    public static String getDeviceImei(Context context, boolean onlyImei) {
        String imei = "";
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // A null from either call is turned into "" just below.
                    imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            // SecurityException on Android 10+ or devices without telephony
            imei = "";
        }
        if (imei == null) {
            imei = "";
        }
        // The ANDROID_ID fallback needs no permission. When both values are missing, the result is
        // "" even with onlyImei false.
        if (TextUtils.isEmpty(imei) && !onlyImei) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            imei = androidId == null ? "" : androidId;
        }
        return imei;
    }

    public static String generateRandomId() {
        // No separator comes between the 36-character UUID and the nanoTime digits, so the length
        // varies with the number of digits.
        return UUID.randomUUID().toString() + System.nanoTime();
    }
}
