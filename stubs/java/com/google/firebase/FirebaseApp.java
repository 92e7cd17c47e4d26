/*
 * Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common), which is not served here.
 * Only what the SDK calls: initializeApp(Context), plus getInstance() used by the other Firebase
 * stand-ins. As in Firebase, the default app is created from the app's string resource
 * "google_app_id" (written by the google-services plugin); without it initializeApp returns null,
 * and getInstance() throws until a default app exists.
 */
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final String applicationId;

    private FirebaseApp(Context applicationContext, String applicationId) {
        this.applicationContext = applicationContext;
        this.applicationId = applicationId;
    }

    /**
     * Returns the existing default app, or creates it from the "google_app_id" string resource;
     * null when that resource is missing or empty.
     */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            if (defaultApp != null) {
                return defaultApp;
            }
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String appId = null;
            Resources resources = appContext.getResources();
            int id = resources.getIdentifier("google_app_id", "string", appContext.getPackageName());
            if (id != 0) {
                appId = resources.getString(id);
            }
            if (TextUtils.isEmpty(appId)) {
                Log.w("FirebaseApp", "Default FirebaseApp failed to initialize because no default options were found.");
                return null;
            }
            // Only the app id is kept, whereas Firebase builds full FirebaseOptions, with API key,
            // project id and more, from the resources.
            defaultApp = new FirebaseApp(appContext, appId);
            return defaultApp;
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The "google_app_id" the app was created from (read-back for tests). */
    public String getApplicationId() {
        return applicationId;
    }

    /** Forgets the default app, as Firebase's own test hook does. */
    public static void clearInstancesForTest() {
        synchronized (LOCK) {
            defaultApp = null;
        }
    }
}
