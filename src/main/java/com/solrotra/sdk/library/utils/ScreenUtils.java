/*
 * Gives the screen size in pixels and the orientation. Width and height come from the default
 * display's real size, and they fall back to the resources' display metrics only when the window
 * service or its display is missing.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        Point size = getRealSize(context);
        return size != null ? size.x : context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        Point size = getRealSize(context);
        return size != null ? size.y : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 判断是否横屏
     */
    public static boolean isLandscape(Context context) {
        // Orientation comes from the current configuration, not from comparing width and height.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return null;
        }
        Point point = new Point();
        // getRealSize reports the whole display, which can include areas such as the navigation
        // bar that the display metrics leave out.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
