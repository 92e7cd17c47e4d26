/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics), which is not
 * served here. Only what the SDK calls: getInstance(Context), setAnalyticsCollectionEnabled and
 * logEvent. Nothing leaves the device: each logged event (name and a copy of its parameters) is
 * kept so tests can read it back; as in Firebase, events are not logged while collection is off.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    /** One logged event. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static FirebaseAnalytics instance;

    private final Context context;
    private boolean collectionEnabled = true;
    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new FirebaseAnalytics(appContext);
        }
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        // Held in memory only, so a new process starts with collection on again, whereas Firebase
        // persists this setting across app sessions.
        this.collectionEnabled = enabled;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            Log.d("FirebaseAnalytics", "Collection disabled, event not logged: " + name);
            return;
        }
        // Kept in this list and never sent, whereas Firebase queues events for upload to Google
        // Analytics.
        events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        Log.d("FirebaseAnalytics", "Logging event: " + name + " " + params);
    }

    /** Read-back for tests: whether collection is on. */
    public synchronized boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    /** Read-back for tests: the events logged so far, oldest first. */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    /** Read-back for tests: forgets the logged events. */
    public synchronized void clearLoggedEvents() {
        events.clear();
    }
}
