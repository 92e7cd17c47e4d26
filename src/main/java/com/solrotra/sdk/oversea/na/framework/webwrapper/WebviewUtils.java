/*
 * Stores a load start time and a load count for each page URL in the rs_sdk_webview preferences,
 * and answers whether a page finished within a timeout of its recorded start. Keys are a prefix
 * plus the full URL string, so URLs that differ only in their query get separate entries.
 * clearWebviewPrefs drops all entries at once.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-URL load bookkeeping kept in a private preference file: the time a page started loading
 * and how many times it was (re)loaded.
 */
public class WebviewUtils {

    private static final String PREFS_NAME = "rs_sdk_webview";
    private static final String KEY_LOAD_TIME = "load_time_";
    private static final String KEY_LOAD_COUNT = "load_count_";

    private WebviewUtils() {
    }

    private static SharedPreferences getPrefs(Context context) {
        // The application context is used so the preferences never hold on to an Activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记录页面开始加载的时间
     */
    public static void setUrlLoadTime(Context context, String url, long timeMillis) {
        if (context == null || url == null) {
            return;
        }
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        getPrefs(context).edit().putLong(KEY_LOAD_TIME + url, timeMillis).apply();
    }

    /**
     * True when the page finishes within timeoutMillis of the recorded start time; false when no
     * start time was recorded.
     */
    public static boolean isLoadOneTime(Context context, String url, long timeoutMillis) {
        if (context == null || url == null) {
            return false;
        }
        long startTime = getPrefs(context).getLong(KEY_LOAD_TIME + url, 0L);
        // A missing entry reads as 0 and counts as not loaded in time.
        if (startTime <= 0) {
            return false;
        }
        // Example: start 10000, now 14000 and timeout 5000 give an elapsed 4000, which is within
        // 5000, so the result is true.
        return System.currentTimeMillis() - startTime <= timeoutMillis;
    }

    public static void setUrlLoadCount(Context context, String url, int count) {
        if (context == null || url == null) {
            return;
        }
        getPrefs(context).edit().putInt(KEY_LOAD_COUNT + url, count).apply();
    }

    /**
     * 获取页面加载次数，未记录时为0
     */
    public static int getUrlLoadCount(Context context, String url) {
        if (context == null || url == null) {
            return 0;
        }
        return getPrefs(context).getInt(KEY_LOAD_COUNT + url, 0);
    }

    /**
     * 清除所有页面的加载记录
     */
    public static void clearWebviewPrefs(Context context) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().clear().apply();
    }
}
