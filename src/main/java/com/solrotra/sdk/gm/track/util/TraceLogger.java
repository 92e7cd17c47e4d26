/*
 * Routes SDK messages to logcat under one fixed tag: log prints only while debugEnabled is true,
 * while error and its alias e always print.
 */
package com.solrotra.sdk.gm.track.util;

import android.util.Log;

/**
 * 监控 SDK 日志：普通日志只在调试模式 (Debug_Switch) 下输出，错误日志始终输出
 */
public class TraceLogger {
    private static final String TAG = "LorverenGMTrack";

    public static boolean debugEnabled = false;

    private TraceLogger() {
    }

    public static void log(String msg) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }
}
