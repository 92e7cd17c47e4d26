/*
 * Shows a long toast from any thread: the toast runs directly when the caller is on the main
 * thread and is otherwise posted to the main looper.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 相关工具
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 安全地显示长时间 Toast,可在任意线程调用(在主线程显示)
     */
    public static void showLongSafe(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        // The application context is used when there is one, so the posted Runnable does not keep
        // an activity reachable.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
