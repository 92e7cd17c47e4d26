/*
 * Reads facts about the running app from Context and PackageManager and starts other apps by
 * package name. Lookups that can fail are caught and turned into fixed fallbacks, "" for names and
 * -1 for the version code, and failures are reported through LogUtils, so they print only while
 * its switch is on. The version getters share getPackageInfo, which queries the app's own package
 * with no extra flags.
 */
package com.solrotra.sdk.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * 应用信息相关工具
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 获取应用名称(application label),获取失败返回空字符串
     */
    public static String getAppName(Context context) {
        // Any exception, not only a missing package, yields "".
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            LogUtils.e("getAppName failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取应用包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用版本号,获取失败返回-1
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi == null) {
            return -1;
        }
        // From API 28 the long version code is used and cast to int, which keeps only its low 32
        // bits; for example (1L << 32) | 5 gives 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) pi.getLongVersionCode();
        }
        // Below API 28 only the int versionCode field is available.
        return pi.versionCode;
    }

    /**
     * 获取应用版本名称,获取失败返回空字符串
     */
    public static String getAppVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    /**
     * 判断本应用是否处于前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null system service is treated as not in the foreground.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible or running a
            // service returns false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                // A process can host several packages, so each entry of pkgList is compared with
                // this app's package name.
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    public static boolean isInstallApp(Context context, String packageName) {
        // Null or blank names return false without asking PackageManager.
        if (packageName == null || packageName.trim().length() == 0) {
            return false;
        }
        try {
            // Any returned info means installed; only NameNotFoundException is caught.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动指定包名的应用
     */
    public static void launchApp(Context context, String packageName) {
        if (packageName == null || packageName.trim().length() == 0) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is missing or has no launcher activity; the call then logs and
        // returns without starting anything.
        if (intent == null) {
            LogUtils.e("launchApp failed: no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getPackageInfo failed: " + e.getMessage());
            return null;
        }
    }
}
