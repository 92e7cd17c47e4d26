/*
 * Measures role online time in segments on one shared instance: onRoleEnter starts a segment, and
 * onGameOffline or onLogout closes it. When asked, the closed segment's whole seconds are reported
 * as an "online" track action. onGameOnline reopens a segment only after a role has entered. Every
 * public method is synchronized, so roleEntered and onlineStartMillis always change together.
 * Reports are sent only after init has set the application context, and release clears all state
 * and drops the instance so the next getInstance builds a new one.
 */
package com.solrotra.sdk.oversea.na.module.online;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;

/**
 * 角色在线时长统计：角色进入游戏后开始计时，游戏方通知离线或用户登出时结束本段计时并上报在线秒数，
 * 通知在线时重新开始计时
 */
public class OnlineManager {

    private static final String TAG = "OnlineManager : ";

    private static volatile OnlineManager instance;

    private Context appContext;
    // 角色是否已进入游戏
    private boolean roleEntered = false;
    // 当前计时段开始时间（开机以来毫秒数），-1 表示未在计时
    private long onlineStartMillis = -1;

    private OnlineManager() {
    }

    public static OnlineManager getInstance() {
        if (instance == null) {
            synchronized (OnlineManager.class) {
                if (instance == null) {
                    instance = new OnlineManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Activity activity) {
        appContext = activity.getApplicationContext();
        LogUtils.d(TAG + "init");
    }

    /**
     * 角色进入游戏，开始计时（上一段未结束时先结束上一段）
     */
    public synchronized void onRoleEnter() {
        // A second enter with no offline or logout in between closes the running segment and
        // reports it as "role-change" before the new one starts.
        if (onlineStartMillis >= 0) {
            finishSegment("role-change");
        }
        roleEntered = true;
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so a clock
        // change cannot distort a segment's length.
        onlineStartMillis = SystemClock.elapsedRealtime();
        LogUtils.d(TAG + "role enter, online start");
    }

    /**
     * 游戏方通知角色在线，角色已进入游戏且未在计时时重新开始计时
     */
    public synchronized void onGameOnline() {
        if (roleEntered && onlineStartMillis < 0) {
            onlineStartMillis = SystemClock.elapsedRealtime();
            LogUtils.d(TAG + "game online, online start");
        }
    }

    /**
     * 游戏方通知角色离线
     *
     * @param report 是否上报本段在线时长
     */
    public synchronized void onGameOffline(boolean report) {
        if (report) {
            finishSegment("offline");
        }
        // Clearing even when report is false drops the running segment unreported; roleEntered
        // stays true, so a later onGameOnline starts a new segment.
        onlineStartMillis = -1;
    }

    /**
     * 用户登出，结束计时
     *
     * @param report 是否上报本段在线时长
     */
    public synchronized void onLogout(boolean report) {
        if (report) {
            finishSegment("logout");
        }
        onlineStartMillis = -1;
        roleEntered = false;
    }

    public synchronized void release() {
        onlineStartMillis = -1;
        roleEntered = false;
        appContext = null;
        instance = null;
    }

    private void finishSegment(String reason) {
        if (onlineStartMillis < 0) {
            return;
        }
        // Integer division drops the remainder: a segment of 61,999 ms reports 61 seconds.
        long seconds = (SystemClock.elapsedRealtime() - onlineStartMillis) / 1000;
        // Reset before reporting, so the segment is closed even when no context is set and nothing
        // is sent.
        onlineStartMillis = -1;
        LogUtils.d(TAG + reason + ", online seconds = " + seconds);
        if (appContext != null) {
            LorverenSdkTrack.getInstance().trackingAction("online", null, "online-" + reason, String.valueOf(seconds));
        }
    }
}
