/*
 * Static helpers for hiding the soft keyboard and checking advertising ids.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 受限追踪时系统返回的全零广告 ID
     */
    private static final String ZERO_AD_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Context context, View view) {
        // A null context or view makes this a no-op; the keyboard is closed using the view's
        // window token.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 广告 ID 是否有效：非空且不是全零 ID
     */
    public static boolean isValidAdId(String adId) {
        // Null and empty are rejected before trim runs; the trimmed id is compared with
        // ZERO_AD_ID, so surrounding spaces can't hide a match.
        return !TextUtils.isEmpty(adId) && !ZERO_AD_ID.equals(adId.trim());
    }
}
