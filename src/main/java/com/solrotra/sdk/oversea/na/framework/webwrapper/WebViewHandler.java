/*
 * Runs delayed work on the main thread through one shared Handler, so pages can schedule and
 * cancel tasks such as load timeouts. Both methods ignore a null runnable.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-looper handler shared by the web pages, e.g. for page-load timeouts.
 */
public class WebViewHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private WebViewHandler() {
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes only posts of this same Runnable instance, so callers must keep the object they
        // posted.
        HANDLER.removeCallbacks(runnable);
    }
}
