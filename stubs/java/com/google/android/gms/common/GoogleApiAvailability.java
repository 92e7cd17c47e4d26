/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base): whether
 * Google Play services can be used on the device. The stand-in device has Play services, so the
 * answer is ConnectionResult.SUCCESS unless a test sets another ConnectionResult code with
 * setTestAvailability(int) (test hook). ConnectionResult itself is the real class from
 * play-services-basement.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int availability = ConnectionResult.SUCCESS;

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored; the real class checks the Play services installed on the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    /** Test hook: the ConnectionResult code later checks get (SUCCESS, SERVICE_MISSING, ...). */
    public static void setTestAvailability(int connectionResult) {
        availability = connectionResult;
    }
}
