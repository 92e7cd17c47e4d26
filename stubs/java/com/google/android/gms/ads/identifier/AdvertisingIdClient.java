/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient
 * (reads the device's advertising id from Play services). Like the real one it refuses to run on
 * the main thread. The id is stable for a device and app (made from ANDROID_ID and the package
 * name) unless a test sets one.
 * Test hooks (not in the real library): setAdvertisingId, setLimitAdTrackingEnabled,
 * setPlayServicesAvailable, reset.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
    /** ConnectionResult.SERVICE_MISSING of the real library. */
    private static final int SERVICE_MISSING = 1;

    private static String advertisingId;
    private static boolean limitAdTrackingEnabled;
    private static boolean playServicesAvailable = true;

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        synchronized (AdvertisingIdClient.class) {
            if (!playServicesAvailable) {
                throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
            }
            String id = advertisingId;
            if (id == null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The id here differs for each package, whereas the real advertising id is one
                // value for the whole device, shared by every app on it.
                id = UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
            }
            // With limited ad tracking the real service hands out the all-zero id.
            if (limitAdTrackingEnabled) {
                id = "00000000-0000-0000-0000-000000000000";
            }
            return new Info(id, limitAdTrackingEnabled);
        }
    }

    public static synchronized void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static synchronized void setLimitAdTrackingEnabled(boolean enabled) {
        limitAdTrackingEnabled = enabled;
    }

    public static synchronized void setPlayServicesAvailable(boolean available) {
        playServicesAvailable = available;
    }

    public static synchronized void reset() {
        advertisingId = null;
        limitAdTrackingEnabled = false;
        playServicesAvailable = true;
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
