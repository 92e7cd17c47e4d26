/*
 * Stand-in for Unity LevelPlay's com.unity3d.mediation.LevelPlay (the mediation SDK's init entry).
 * init answers on the main thread, as the real SDK does after reaching its servers: onInitFailed
 * for an empty app key or a failure forced by a test, otherwise onInitSuccess, after telling the
 * IronSource stand-in that it is initialised (so the legacy ad formats asked for start to load).
 * Test hooks (not in the real SDK): failNextInit, getLastInitRequest, getInitCount, reset.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;

public class LevelPlay {
    /** Init error code of the real SDK for a missing or malformed app key. */
    public static final int ERROR_CODE_INVALID_APP_KEY = 2001;

    public enum AdFormat {
        REWARDED,
        INTERSTITIAL,
        BANNER
    }

    private static LevelPlayInitError nextInitFailure;
    private static LevelPlayInitRequest lastInitRequest;
    private static int initCount;

    private LevelPlay() {
    }

    /**
     * The context argument is never read in this stub, unlike the LevelPlay SDK, which uses it to
     * start its services.
     */
    public static void init(Context context, final LevelPlayInitRequest request, final LevelPlayInitListener listener) {
        final LevelPlayInitError failure;
        synchronized (LevelPlay.class) {
            lastInitRequest = request;
            initCount++;
            if (nextInitFailure != null) {
                failure = nextInitFailure;
                nextInitFailure = null;
            } else if (request == null || TextUtils.isEmpty(request.getAppKey())) {
                failure = new LevelPlayInitError(ERROR_CODE_INVALID_APP_KEY, "Init failed: invalid app key");
            } else {
                failure = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (listener != null) {
                        listener.onInitFailed(failure);
                    }
                    return;
                }
                IronSource.onLevelPlayInitialized(request.getAppKey(), request.getUserId(),
                        request.getLegacyAdFormats().contains(AdFormat.REWARDED));
                if (listener != null) {
                    listener.onInitSuccess(new LevelPlayConfiguration(request.getAppKey()));
                }
            }
        });
    }

    /** Test hook: the next init fails with this code and message. */
    public static synchronized void failNextInit(int errorCode, String errorMessage) {
        nextInitFailure = new LevelPlayInitError(errorCode, errorMessage);
    }

    /** Test hook: the request of the last init, null if none. */
    public static synchronized LevelPlayInitRequest getLastInitRequest() {
        return lastInitRequest;
    }

    /** Test hook: how many times init was called. */
    public static synchronized int getInitCount() {
        return initCount;
    }

    /** Test hook: back to the state of a fresh process. */
    public static synchronized void reset() {
        nextInitFailure = null;
        lastInitRequest = null;
        initCount = 0;
    }
}
