/*
 * Converts dp to pixels using the display density.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;

/**
 * 尺寸换算相关工具
 */
public class SizeUtils {

    private SizeUtils() {
    }

    /**
     * dp 转 px(四舍五入)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
