/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which is not
 * served here. Only what the SDK calls: getInstance(), getToken() and setAutoInitEnabled. As in
 * Firebase, getInstance() needs the default FirebaseApp. getToken() issues a registration token the
 * first time and keeps it in the app's SharedPreferences, so the same install keeps the same token
 * until its data is cleared; the returned Task (the real play-services-tasks) completes with it.
 * No message or onNewToken call is delivered by this stand-in: tests hand them to the service.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final String PREFS = "standin_firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTO_INIT = "auto_init_enabled";
    private static final char[] TOKEN_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final SharedPreferences preferences;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        this.preferences = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /**
     * The current registration token, issued on first use: "&lt;installation id&gt;:APA91b&lt;random&gt;".
     */
    public synchronized Task<String> getToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            // Made up locally and never registered with FCM, whereas Firebase gets the token from
            // FCM.
            token = randomChars(22) + ":APA91b" + randomChars(134);
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        // Already complete when returned, whereas Firebase's task waits on a network fetch and can
        // fail.
        return Tasks.forResult(token);
    }

    public synchronized void setAutoInitEnabled(boolean enable) {
        preferences.edit().putBoolean(KEY_AUTO_INIT, enable).commit();
    }

    public synchronized boolean isAutoInitEnabled() {
        return preferences.getBoolean(KEY_AUTO_INIT, true);
    }

    private static String randomChars(int count) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
        }
        return sb.toString();
    }
}
