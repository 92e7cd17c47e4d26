package com.solrotra.sdk.oversea.line.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over the context's PackageManager; the private constructor keeps the class from
 * being instantiated.
 */
public class PackageUtils {
    private PackageUtils() {
    }

    /**
     *
     *
     * Lists all installed packages in the given context
     *
     *
     */
    public static List<PackageInfo> listInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
    }

    /**
     * Keyed by package name; a repeated name keeps the last entry seen. Returns an empty map when
     * nothing is listed.
     */
    public static Map<String, PackageInfo> getInstalledPackageMap(Context context) {
        // GET_ACTIVITIES fills each PackageInfo's activity list, so the result is heavier than a
        // plain listing.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        Map<String, PackageInfo> res = new HashMap<String, PackageInfo>();
        for (PackageInfo m : packages) {
            res.put(m.packageName, m);
        }
        return res;
    }

    /**
     *
     *
     * Launches the application for the given package name
     *
     *
     * @param context
     * @param packageName
     * @throws PackageManager.NameNotFoundException
     *             if the package has no launch intent on the device
     */
    public static void launchPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is absent or has no launcher entry; both are
        // reported as NameNotFoundException.
        if (launchIntent == null) {
            throw new PackageManager.NameNotFoundException("Package '" + packageName + "' not found in device");
        }
        context.startActivity(launchIntent);
    }

    /**
     *
     *
     * Opens a market page for the given package name
     *
     *
     * @param context
     * @param packageName
     * @throws android.content.ActivityNotFoundException
     *             if the context can not resolve a market intent.
     */
    public static void openMarketPage(Context context, String packageName) throws ActivityNotFoundException {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // The package name is appended unescaped, so a name containing '&' or '#' changes the
        // query of the market URI.
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        // Throws ActivityNotFoundException when no installed app handles the market scheme;
        // callers must catch it.
        context.startActivity(marketIntent);
    }

    /**
     *
     *
     * Check if the given package is installed
     *
     *
     * @param context
     * @param packageName
     * @return true if the package is installed. False otherwise
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without a PackageManager lookup.
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // NameNotFoundException means not installed, so it maps to false instead of
            // propagating.
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return pi != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
