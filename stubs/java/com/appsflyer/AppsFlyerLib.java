/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib, which is not served here. Only what
 * the SDK calls: getInstance(), init(devKey, listener, context), start(context), logEvent and
 * getAppsFlyerUID. Nothing is sent: as the real SDK sends events only once it is initialised with a
 * dev key and started, each event logged after start (name and a copy of its values) is kept so
 * tests can read it back, and one logged before is dropped. The AppsFlyer id is made on first use
 * like AppsFlyer's ("<install ms>-<random>") and kept in the app's SharedPreferences.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";

    /** One logged event. */
    public static final class LoggedEvent {
        public final String eventName;
        public final Map<String, Object> eventValues;

        LoggedEvent(String eventName, Map<String, Object> eventValues) {
            this.eventName = eventName;
            this.eventValues = eventValues;
        }

        @Override
        public String toString() {
            return eventName + " " + eventValues;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<LoggedEvent> events = new ArrayList<>();
    private String devKey;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public synchronized void start(Context context) {
        if (TextUtils.isEmpty(devKey)) {
            System.out.println("[AppsFlyer stand-in] start without a dev key: not started");
            return;
        }
        started = true;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!started) {
            System.out.println("[AppsFlyer stand-in] not started, event dropped: " + eventName);
            return;
        }
        events.add(new LoggedEvent(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
        System.out.println("[AppsFlyer stand-in] event " + events.get(events.size() - 1));
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = preferences.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
            preferences.edit().putString(KEY_UID, uid).commit();
        }
        return uid;
    }

    /** Read-back for tests: the dev key given to init, or null. */
    public synchronized String getDevKey() {
        return devKey;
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
