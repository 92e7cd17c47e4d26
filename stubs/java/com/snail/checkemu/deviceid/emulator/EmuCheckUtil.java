/*
 * Stand-in for the emulator check library's com.snail.checkemu.deviceid.emulator.EmuCheckUtil
 * (tells whether the game runs in an Android emulator). The check runs on a worker thread and
 * answers there, as the library does; its result is kept for the process ("from cache") and is
 * worked out from the build properties emulators show (generic/emulator fingerprints, goldfish or
 * ranchu hardware, sdk products).
 * Test hooks (not in the real library): setEmulatorResult, failNextChecks, getCheckCount, reset.
 */
package com.snail.checkemu.deviceid.emulator;

import android.content.Context;
import android.os.Build;

public class EmuCheckUtil {

    public interface CheckEmulatorCallBack {
        void onCheckSuccess(boolean isEmulator);

        void onCheckFaild();
    }

    private static Boolean cachedResult;
    private static Boolean forcedResult;
    private static int failuresLeft;
    private static int checkCount;

    private EmuCheckUtil() {
    }

    public static void checkEmulatorFromCache(Context context, final CheckEmulatorCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Boolean result;
                synchronized (EmuCheckUtil.class) {
                    checkCount++;
                    if (failuresLeft > 0) {
                        failuresLeft--;
                        result = null;
                    } else {
                        if (cachedResult == null) {
                            cachedResult = forcedResult != null ? forcedResult : looksLikeEmulator();
                        }
                        result = cachedResult;
                    }
                }
                if (callBack == null) {
                    return;
                }
                if (result == null) {
                    callBack.onCheckFaild();
                } else {
                    callBack.onCheckSuccess(result);
                }
            }
        }, "EmuCheck").start();
    }

    private static boolean looksLikeEmulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String model = lower(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.startsWith("sdk") || product.contains("emulator")
                || model.contains("emulator") || model.contains("android sdk built for");
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    /** The answer of the next checks (null: work it out from the build properties). */
    public static synchronized void setEmulatorResult(Boolean isEmulator) {
        forcedResult = isEmulator;
        cachedResult = null;
    }

    /** The next n checks fail (onCheckFaild). */
    public static synchronized void failNextChecks(int n) {
        failuresLeft = n;
    }

    public static synchronized int getCheckCount() {
        return checkCount;
    }

    public static synchronized void reset() {
        cachedResult = null;
        forcedResult = null;
        failuresLeft = 0;
        checkCount = 0;
    }
}
