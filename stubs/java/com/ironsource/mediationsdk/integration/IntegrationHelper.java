/*
 * Stand-in for IronSource's com.ironsource.mediationsdk.integration.IntegrationHelper, which checks
 * that the app is set up for the SDK and writes the verdict to the log. Here it checks the
 * permissions the SDK needs (INTERNET, ACCESS_NETWORK_STATE) and lists the adapter metadata set.
 */
package com.ironsource.mediationsdk.integration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

import java.util.Map;

public class IntegrationHelper {
    private static final String TAG = "IntegrationHelper";
    private static Boolean lastResult;

    private IntegrationHelper() {
    }

    /**
     * Only these two permissions are checked; the real helper also checks each network adapter,
     * the manifest activities and the SDK dependencies.
     */
    public static void validateIntegration(Context context) {
        boolean verified = true;
        for (String permission : new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"}) {
            boolean granted = context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, permission + (granted ? " - VERIFIED" : " - MISSING"));
            verified &= granted;
        }
        for (Map.Entry<String, String> entry : IronSource.getAllMetaData().entrySet()) {
            Log.i(TAG, "metadata " + entry.getKey() + "=" + entry.getValue());
        }
        Log.i(TAG, "IronSource SDK integration - " + (verified ? "VERIFIED" : "NOT VERIFIED"));
        synchronized (IntegrationHelper.class) {
            lastResult = verified;
        }
    }

    /** Test hook (not in the real SDK): the verdict of the last validateIntegration, null if none ran. */
    public static synchronized Boolean getLastResult() {
        return lastResult;
    }
}
