/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics), which is
 * not served here. Only what the SDK calls: getInstance(), setCustomKeys and setUserId. As in
 * Firebase, getInstance() needs the default FirebaseApp. Nothing is reported anywhere; the keys and
 * the user id are kept so tests can read them back.
 */
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private static FirebaseApp instanceApp;

    private final Map<String, String> customKeys = new HashMap<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseCrashlytics();
            instanceApp = app;
        }
        return instance;
    }

    public synchronized void setCustomKeys(CustomKeysAndValues keysAndValues) {
        // No cap applies here, whereas Crashlytics keeps at most 64 custom keys and truncates long
        // values.
        customKeys.putAll(keysAndValues.keysAndValues);
    }

    public synchronized void setUserId(String identifier) {
        this.userId = identifier;
    }

    /** Read-back for tests: the custom keys set so far. */
    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(customKeys);
    }

    /** Read-back for tests: the last user id set, or null. */
    public synchronized String getUserId() {
        return userId;
    }
}
