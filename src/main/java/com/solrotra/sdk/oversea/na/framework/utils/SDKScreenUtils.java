/*
 * Reads window and screen facts used to size and style SDK dialogs: whether an Activity's window
 * carries the fullscreen flag, and the platform status-bar height in pixels.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕相关工具
 */
public class SDKScreenUtils {

    /**
     * 窗口是否为全屏（FLAG_FULLSCREEN）
     */
    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        // The mask keeps only the fullscreen bit, so no other window flag affects the result.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 状态栏高度（像素），取不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, which makes this method
        // return 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
