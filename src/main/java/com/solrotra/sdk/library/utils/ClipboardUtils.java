/*
 * Puts plain text on the system clipboard, logging and doing nothing when no clipboard service is
 * available.
 */
package com.solrotra.sdk.library.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板相关工具
 */
public class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * 复制纯文本到系统剪贴板
     */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            LogUtils.e("copyText failed: no clipboard service");
            return;
        }
        // Replaces whatever clip was there; "text" is only the clip's label, not its content.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
